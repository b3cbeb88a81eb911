/*
 * Holds fixed lazy-list items for a home list: three section headers drawn by Main1Title, a white
 * spacer band, an end-of-list footer and two narrow gap boxes. Each item is stored once as a
 * property of an object and called from inside a lazy item, so the same lambda is passed on every
 * composition and no item depends on list data. All strings, sizes and colours are fixed in code.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.generic.sa.ui.theme.WHITE

/**
 * Each property holds one composable lambda that captures nothing, so a lazy list can reuse the
 * same instance on every recomposition instead of building a new one.
 */
object Home1Items {
    /**
     * The LazyItemScope receiver is ignored, so these items take no per-item data.
     */
    internal val hotNewGamesTitle: @Composable LazyItemScope.() -> Unit = {
                Main1Title(
                        "热门新游"
                )
            }

    /**
     * This has the same header form as hotNewGamesTitle; only the fixed string passed to
     * Main1Title changes.
     */
    internal val recommendedTitle: @Composable LazyItemScope.() -> Unit = {
                Main1Title(
                        "精品推荐"
                )
            }

    /**
     * This is the third and last header, and like the others it ignores its receiver.
     */
    internal val popularGamesTitle: @Composable LazyItemScope.() -> Unit = {
                Main1Title(
                        "超高人气手游"
                )
            }

    /**
     * This is a 20dp full-width band painted WHITE. The background is applied before the size, so
     * it colours the whole band.
     */
    internal val whiteBand: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .background(color = WHITE)
                                .fillMaxWidth()
                                .height(height = 20.dp)
                )
            }

    /**
     * The background is outermost, so it also paints the 30dp bottom padding. The item is 80 + 30
     * = 110dp tall, and the text is centred in the upper 80dp only.
     */
    internal val noMoreDataFooter: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .background(color = WHITE)
                                .fillMaxWidth()
                                .padding(bottom = 30.dp)
                                .height(height = 80.dp),
                        contentAlignment = Alignment.Center
                ) {
                    // No style is passed, so the text takes Material's current text style and
                    // content colour from wherever the item is placed.
                    Text(
                            text = "--- 没有更多数据了 ---"
                    )
                }
            }

    /**
     * This is a 10dp-wide gap, and fillMaxHeight takes whatever height the parent allows. The next
     * entry has the same body.
     */
    internal val rowStartGap: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .width(width = 10.dp)
                                .fillMaxHeight()
                )
            }

    /**
     * In a horizontal list, fillMaxHeight stretches this gap to the height constraint of the row.
     */
    internal val rowEndGap: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .width(width = 10.dp)
                                .fillMaxHeight()
                )
            }
}
