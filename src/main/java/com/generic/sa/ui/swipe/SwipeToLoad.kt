/*
 * Detects an overscroll at the end of a list through a nested scroll connection and turns it into
 * one load-more callback per gesture. The connection is created once: it flags atEnd during
 * post-scroll, then fires the callback and clears the flag in post-fling. A spinner shows under
 * the content while loadMore is true.
 */
package com.generic.sa.ui.swipe

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Velocity

/**
 * Wraps a scrolling list: a gesture that pushes on past the list's end calls [onLoadMore] once,
 * when it ends, unless a load is already running. While [loadMore] is true a spinner shows below
 * the list.
 */
@Composable
fun SwipeToLoadLayout(loadMore: Boolean, onLoadMore: () -> Unit, content: @Composable () -> Unit) {
    // The connection is remembered only once, so it reads these updated states to see the current
    // loadMore and onLoadMore rather than the values from the first composition.
    val loading by rememberUpdatedState(loadMore)
    val load by rememberUpdatedState(onLoadMore)
    val connection = remember {
        object : NestedScrollConnection {
            var atEnd = false

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // Upward movement left over after the list scrolled means its end is reached.
                if (available.y < 0) atEnd = true
                return Offset.Zero
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (atEnd && !loading) load()
                // The flag is cleared after every fling, so a later gesture needs its own
                // overscroll to trigger another load.
                atEnd = false
                return Velocity.Zero
            }
        }
    }
    Column(Modifier.nestedScroll(connection)) {
        // With fill = false the content can be shorter than the space, while weight still keeps
        // room below for the spinner.
        Box(Modifier.weight(1f, fill = false)) { content() }
        if (loadMore) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                SwipeToLoadIndicators.loadMoreIndicator()
            }
        }
    }
}
