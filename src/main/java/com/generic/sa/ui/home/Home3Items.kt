/*
 * Fixed lazy-list items for a third home layout: a tab row from Main3Tab, a header that reuses
 * Main2Title, and the same CFA no-more-data footer as Home2Items. Each item is a single shared
 * lambda called with a LazyItemScope receiver it ignores.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.generic.sa.ui.theme.CFA

/**
 * These composable lambdas capture nothing and are shared across recompositions. The LazyItemScope
 * receiver is unused, so each item renders the same content wherever it is placed.
 */
object Home3Items {
    /**
     * Main3Tab gets no arguments here, so this item passes it nothing from the list.
     */
    internal val hotNewGamesTab: @Composable LazyItemScope.() -> Unit = {
                Main3Tab()
            }

    /**
     * This reuses Main2Title with the same string as Home2Items.recommendedTitle, so both pages
     * draw this header the same way.
     */
    internal val recommendedTitle: @Composable LazyItemScope.() -> Unit = {
                Main2Title(
                        "精品推荐"
                )
            }

    /**
     * The background wraps the padding, so CFA covers all 80 + 30 = 110dp. The text is centred in
     * the upper 80dp.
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
                    // The text has no style of its own, so it takes the current Material text
                    // style and content colour.
                    Text(
                            text = "--- 没有更多数据了 ---"
                    )
                }
            }
}
