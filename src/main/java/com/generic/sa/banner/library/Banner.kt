package com.generic.sa.banner.library

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.generic.sa.ui.theme.Shapes
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Images fill the screen
 * */
@Composable
fun <T : Any> Banner(
    data: List<T>,
    onImagePath: (index: Int) -> String,
    modifier: Modifier = Modifier,
    ratio: Float = 7f / 3f,
    contentScale: ContentScale = ContentScale.FillBounds,
    isShowPagerIndicator: Boolean = true,
    pagerIndicatorModifier: Modifier = Modifier,
    activeColor: Color = Color.White,
    inactiveColor: Color = Color(0xFF999999),
    isLoopBanner: Boolean = true,
    loopDelay: Long = 3000,
    loopPeriod: Long = 3000,
    onBannerItemClick: ((index: Int) -> Unit)? = null
) {
    val actualCount = data.size
    // Maps a page onto its real item: the wrap pages mirror the last and the first item.
    val realIndex = { i: Int ->
        when (i) {
            0 -> actualCount - 1
            actualCount + 1 -> 0
            else -> i - 1
        }
    }
    // One extra page at each end so the banner can wrap around
    val pagerState = rememberPagerState(1) {
        // With 3 items this gives 5 pages: page 0 shows item 2, pages 1 to 3 show items 0 to 2,
        // and page 4 shows item 0. The pager starts on page 1, the first real item.
        actualCount + 2
    }

    if (isLoopBanner && actualCount > 1) {
        val coroutineScope = rememberCoroutineScope()
        // The Timer fires on its own thread, so each tick launches into the composition's
        // coroutine scope to drive the pager.
        DisposableEffect(Unit) {
            val timer = Timer()
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        coroutineScope.launch {
                            // On a wrap page the tick jumps, without animation, to the real page
                            // showing the same item. It advances on the next tick. The page count
                            // is read at each tick, so a data list that changes size is followed.
                            when (pagerState.currentPage) {
                                0 -> {
                                    pagerState.scrollToPage(pagerState.pageCount - 2)
                                }

                                pagerState.pageCount - 1 -> {
                                    pagerState.scrollToPage(1)
                                }

                                else -> {
                                    // From the last real page this animates onto the wrap page
                                    // after it, so the move still looks like a step forward.
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            }
                        }
                    }
                },
                loopDelay,
                loopPeriod
            )
            // Both are cancelled so no tick reaches the pager once the banner leaves composition.
            onDispose {
                timer.cancel()
                coroutineScope.cancel()
            }
        }
    }

    ConstraintLayout(modifier = modifier) {
        val reference = createRef()

        HorizontalPager(
            pagerState,
            Modifier.fillMaxSize(),
            pageSpacing = 0.dp,
        ) { i ->
            // Map the wrap-around pages onto the real items
            val index = realIndex(i)
            AsyncImage(
                model = onImagePath(index),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(ratio = ratio)
                    .clip(Shapes.medium)
                    .clickable {
                        // Reports the real item index, so a wrap page reports the item it mirrors.
                        onBannerItemClick?.invoke(index)
                    },
                contentScale = contentScale
            )
        }

        if (isShowPagerIndicator) {
            Box(
                modifier = pagerIndicatorModifier.constrainAs(reference) {
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                },
                contentAlignment = Alignment.Center
            ) {
                // The real item count, with each padded page mapped onto its item.
                HorizontalPagerIndicator(
                    pagerState,
                    actualCount,
                    pageIndexMapping = realIndex,
                    activeColor = activeColor,
                    inactiveColor = inactiveColor
                )
            }
        }
    }
}
