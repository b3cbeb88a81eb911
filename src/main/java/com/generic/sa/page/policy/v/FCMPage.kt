/*
 * Shows the anti-addiction policy page: a title bar whose back action pops the route stack, above
 * a WebView that loads a bundled asset file.
 */
package com.generic.sa.page.policy.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.CF3
import com.generic.sa.utils.rememberWebViewWithLifecycle
import com.github.zsoltk.compose.router.BackStack

/**
 * Same layout as PrivacyPage, showing the bundled anti-addiction policy.
 */
@Composable
fun FCMPage(backStack: BackStack<PageRoute>) {
    // The WebView is remembered, so the same instance survives recomposition and factory hands
    // over that instance instead of making a new one.
    val view = rememberWebViewWithLifecycle()

    Column(Modifier.fillMaxSize().background(CF3)) {
        StatusBar()
        CommonTitleBar(title = "防沉迷政策") {
            backStack.pop()
        }
        AndroidView(
            factory = { view },
            Modifier.fillMaxSize(),
            update = { it.loadUrl("file:///android_asset/fcm.html") }
        )
    }
}
