/*
 * Shows a full-screen scrolling page with a pinned status bar and title bar above the given
 * composables, and the title bar's back action pops one route off bs.
 */
package com.generic.sa.page

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.StatusBar
import com.github.zsoltk.compose.router.BackStack

@Composable
fun NormalBasePage(
    bs: BackStack<PageRoute>,
    title: String,
    c: Color,
    vararg children: @Composable () -> Unit
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        stickyHeader {
            StatusBar(c)
            CommonTitleBar(
                title,
                c
            ) { bs.pop() }
        }
        // All children share one lazy item, so they are composed together rather than one at a
        // time.
        item { children.forEach { it() } }
    }
}
