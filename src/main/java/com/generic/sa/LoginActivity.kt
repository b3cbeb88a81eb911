/*
 * Shows the login screen in a Compose activity that draws edge to edge and routes to
 * PageRoute.Login. While the activity exists, MainActivity.loginActivity points at it, and
 * onDestroy clears that reference.
 */
package com.generic.sa

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import com.generic.sa.route.AppRoute
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.theme.AppTheme
import com.github.zsoltk.compose.backpress.BackPressHandler
import com.github.zsoltk.compose.backpress.LocalBackPressHandler
import com.github.zsoltk.compose.savedinstancestate.BundleScope

class LoginActivity : ComponentActivity() {
    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static reference here keeps MainActivity.loginActivity from pointing at a
        // destroyed activity.
        MainActivity.loginActivity = null
    }
    /**
     * Created with the activity and handed down through LocalBackPressHandler, so composables
     * under it read this same instance.
     */
    private val backPressHandler = BackPressHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        MainActivity.loginActivity = this
        //设置此方法，启用边到边布局
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            AppTheme {
                CompositionLocalProvider(LocalBackPressHandler provides backPressHandler) {
                    // BundleScope receives savedInstanceState, which is null on a first launch and
                    // holds the saved bundle after recreation.
                    BundleScope(savedInstanceState) {
                        // The navigation-bar and IME padding keep the login content above the
                        // system bar and the on-screen keyboard.
                        Surface(
                            modifier = Modifier
                                .fillMaxSize()
                                .navigationBarsPadding()
                                .imePadding()
                        ) {
                            AppRoute(PageRoute.Login)
                        }
                    }
                }
            }
        }
    }
}
