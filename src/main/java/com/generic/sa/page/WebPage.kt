/*
 * Shows a url full screen in a WebView supplied by rememberWebViewWithLifecycle. Above it sit a
 * status bar and a title bar with a blank title. The page's only navigation is that title bar: its
 * back pops the route stack, and nothing moves through the WebView's history.
 */
package com.generic.sa.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.utils.rememberWebViewWithLifecycle
import com.github.zsoltk.compose.router.BackStack

@Composable
fun WebPage(backStack: BackStack<PageRoute>, url: String) {
    val view = rememberWebViewWithLifecycle()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StatusBar()
        // Back pops the route stack, not the page's browsing history.
        CommonTitleBar(
            title = "",
            click = {
                backStack.pop()
            }
        )
        // The factory returns the view held above, so recomposition reuses one instance; update
        // then loads url into it.
        AndroidView(
            factory = { view },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                view.loadUrl(url)

            })
    }


}
