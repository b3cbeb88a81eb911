/*
 * Shows a full-screen page with a status bar, a titled header and a WebView that displays a
 * bundled HTML policy page. The header's back action depends on whether a BackStack was passed:
 * with one, it pops the current route; without one, it sets App.vm.lceState to 0 and asks
 * MainActivity to show the privacy dialog.
 */
package com.generic.sa.page.policy.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.CF3
import com.generic.sa.utils.rememberWebViewWithLifecycle
import com.github.zsoltk.compose.router.BackStack

@Composable
fun PrivacyPage(
    backStack: BackStack<PageRoute>? = null
) {
    // The WebView is obtained here and returned as-is by the AndroidView factory below, so its
    // setup comes from this helper rather than from Compose.
    val view = rememberWebViewWithLifecycle()

    Column(
        Modifier
            .fillMaxSize()
            .background(CF3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StatusBar()
        CommonTitleBar(title = "隐私保护协议") {
            // A null backStack means there is no route to pop, so the click sets lceState to 0 and
            // reopens the privacy dialog instead.
            if (backStack == null) {
                App.vm.lceState.value = 0
                MainActivity.activity.showPrivacyDialog()
            } else {
                backStack.pop()
            }
        }
        AndroidView(
            factory = { view },
            Modifier
                .fillMaxSize(),
            update = {
                // Remote address is empty, so the bundled page is loaded
                if ("".isBlank()) {
                    it.loadUrl("file:///android_asset/policy.html")
                } else {
                    it.loadUrl("")
                }
            }
        )
    }

}
