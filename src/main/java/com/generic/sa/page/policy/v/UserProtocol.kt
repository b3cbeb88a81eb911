/*
 * Shows a full-screen page with a status bar, a titled header and a WebView that loads the bundled
 * registration agreement. The header's back action pops the BackStack when one is given; otherwise
 * it sets App.vm.lceState to 0 and shows MainActivity's privacy dialog.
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
fun UserProtocolPage(
    backStack: BackStack<PageRoute>? = null
) {
    val view = rememberWebViewWithLifecycle()

    Column(
        Modifier
            .fillMaxSize()
            .background(CF3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StatusBar()
        CommonTitleBar(title = "用户注册协议") {
            // Without a backStack there is no route to return to, so the privacy dialog is shown
            // again instead.
            if (backStack == null) {
                App.vm.lceState.value = 0
                MainActivity.activity.showPrivacyDialog()
            } else {
                backStack.pop()
            }
        }
        // The update block runs after the factory's view is attached and may run again on
        // recomposition, each time loading the same asset path.
        AndroidView(
            factory = { view },
            Modifier
                .fillMaxSize(),
            update = {
                it.loadUrl("file:///android_asset/agreement.html")
            }
        )
    }

}
