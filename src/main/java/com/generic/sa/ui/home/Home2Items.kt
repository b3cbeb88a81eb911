/*
 * Fixed lazy-list items for the second home page list: five headers through Main2Title, a CFA
 * band, a CFA footer and square spacer boxes of 9 and 10 dp. Main2Title1 through Main2Title5,
 * Main2Band and Main2Bottom in the list-content file call these lambdas with their own
 * LazyItemScope, so these items are built from the shared instances and never from list data. The
 * band and footer use CFA, the same colour as the outer margin of the game cards.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.generic.sa.ui.theme.CFA

/**
 * Each property is a shared composable lambda that captures nothing, so a lazy list can reuse it
 * on every recomposition.
 */
object Home2Items {
    /**
     * Section headers go through Main2Title, and the title string is the only thing that differs
     * between these entries.
     */
    internal val hotNewGamesTitle: @Composable LazyItemScope.() -> Unit = {
                Main2Title(
                        "热门新游"
                )
            }

    /**
     * Main2Title2 calls this header, which sits above the card section for games 0 to 3.
     */
    internal val recommendedTitle: @Composable LazyItemScope.() -> Unit = {
                Main2Title(
                        "精品推荐"
                )
            }

    /**
     * Main2Title3 calls this header, which heads the section for games 4 to 7.
     */
    internal val popularGamesTitle: @Composable LazyItemScope.() -> Unit = {
                Main2Title(
                        "超高人气手游"
                )
            }

    /**
     * This is a 20dp full-width band filled with CFA. The background comes before the size, so the
     * whole band is coloured.
     */
    internal val band: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .background(color = CFA)
                                .fillMaxWidth()
                                .height(height = 20.dp)
                )
            }

    /**
     * Main2Title4 reaches this header, which is placed after games 8 to 11.
     */
    internal val editorsPicksTitle: @Composable LazyItemScope.() -> Unit = {
                Main2Title(
                        "小编精选"
                )
            }

    /**
     * Main2Title5 reaches this header, which heads the rows of four starting at index 16.
     */
    internal val everyonePlaysTitle: @Composable LazyItemScope.() -> Unit = {
                Main2Title(
                        "大家都在玩"
                )
            }

    /**
     * The background is outermost, so CFA also fills the 30dp bottom padding. The total height is
     * 80 + 30 = 110dp, and the text is centred in the upper 80dp.
     */
    internal val noMoreDataFooter: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .background(color = CFA)
                                .fillMaxWidth()
                                .padding(bottom = 30.dp)
                                .height(height = 80.dp),
                        contentAlignment = Alignment.Center
                ) {
                    // The text is unstyled, so it picks up the current Material text style and
                    // content colour.
                    Text(
                            text = "--- 没有更多数据了 ---"
                    )
                }
            }

    /**
     * This is a fixed 9dp square gap. The entry after it is identical.
     */
    internal val squareGap9First: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .size(size = 9.dp)
                )
            }

    /**
     * size sets both width and height, so this gap adds 9 dp along either axis of a list.
     */
    internal val squareGap9Second: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .size(size = 9.dp)
                )
            }

    /**
     * This is the same kind of square gap, at 10dp per side, and the following entry repeats it.
     */
    internal val squareGap10First: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .size(size = 10.dp)
                )
            }

    /**
     * This is a 10 by 10 dp gap, one dp larger per side than the 9 dp pair.
     */
    internal val squareGap10Second: @Composable LazyItemScope.() -> Unit = {
                Box(
                        modifier = Modifier
                                .size(size = 10.dp)
                )
            }
}
