/*
 * Renders a home-screen image carousel from the view model's banner list and routes taps on its
 * items. TopBanner and TopBanner1 read vm.bannerData, draw nothing when it is empty, and give
 * Banner each item's data string as its image source. On a tap they branch on pageType:
 * "openBrowser" goes to MainActivity.jumpBrowser, and every other type goes to jumpAction with the
 * back stack. The two functions differ only in horizontal padding, while TopBannerPage draws a
 * single URL as a rounded, crossfading image.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.generic.sa.MainActivity
import com.generic.sa.banner.library.Banner
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jumpAction
import com.github.zsoltk.compose.router.BackStack

@Composable
fun TopBanner(bs: BackStack<PageRoute>, vm: HomeViewModel = viewModel()) {
    // remember has no keys, so this keeps the list reference read on first composition, and a new
    // list assigned to vm.bannerData later is not picked up here.
    val bannerData = remember {
        vm.bannerData
    }
    // With an empty list Banner is never called, so the index lookups below only run when at least
    // one item exists.
    if (bannerData.isNotEmpty()) {
        Banner(
            bannerData,
            remember {
                { i: Int ->
                    run {
                        // A null data value becomes an empty string, because the loader lambda
                        // must return a non-null String.
                        bannerData[i].data ?: ""
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 7.dp)
                .height(160.dp),
            pagerIndicatorModifier = Modifier.padding(bottom = 10.dp),
            activeColor = Color.Green,
            inactiveColor = Color(30, 30, 33, 90),
            onBannerItemClick = remember(bs) {
                { i ->
                    run {
                        // The index comes from Banner's click callback and must lie within
                        // bannerData.
                        val slider = bannerData[i]
                        // The "url" and else branches act the same; only "openBrowser" differs,
                        // and it passes jumpTarget as is, possibly null, where the others turn
                        // null into "".
                        when (slider.pageType) {
                            "url" -> {
                                jumpAction(bs, slider.jumpTarget ?: "")
                            }

                            "openBrowser" -> {
                                MainActivity.jumpBrowser(slider.jumpTarget)
                            }

                            else -> {
                                jumpAction(bs, slider.jumpTarget ?: "")
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Same as TopBanner except that the carousel has no horizontal padding.
 */
@Composable
fun TopBanner1(bs: BackStack<PageRoute>, vm: HomeViewModel = viewModel()) {
    val bannerData = remember {
        vm.bannerData
    }
    if (bannerData.isNotEmpty()) {
        Banner(
            bannerData,
            remember {
                { i: Int ->
                    run {
                        bannerData[i].data ?: ""
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp),
            pagerIndicatorModifier = Modifier.padding(bottom = 10.dp),
            activeColor = Color.Green,
            inactiveColor = Color(30, 30, 33, 90),
            onBannerItemClick = remember(bs) {
                { i ->
                    run {
                        val slider = bannerData[i]
                        when (slider.pageType) {
                            "url" -> {
                                jumpAction(bs, slider.jumpTarget ?: "")
                            }

                            "openBrowser" -> {
                                MainActivity.jumpBrowser(slider.jumpTarget)
                            }

                            else -> {
                                jumpAction(bs, slider.jumpTarget ?: "")
                            }
                        }
                    }
                }
            }
        )
    }
}

@Composable
fun TopBannerPage(url: String){
    // The value of 10.dp is the raw float 10, which Coil uses as a pixel radius, so the corner
    // size does not scale with screen density.
    val radius = 10.dp.value
    val coilPainter = rememberAsyncImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .data(url)
            .crossfade(200)
            .transformations(RoundedCornersTransformation(radius))
            .build()
    )
    // The image has a fixed width of 300 dp and takes its height from the parent.
    val width = 300
    Image(
        painter = coilPainter,
        contentDescription = "",
        modifier = Modifier
            .fillMaxHeight()
            .width(width.dp)
    )
}

@Composable
fun TopBannerIndicator(){

}
