/*
 * Builds the activity's root content: a full-size Surface padded clear of the navigation bar and
 * the keyboard, holding the splash route stack with an overlay chosen by App.vm.lceState. The
 * overlay pages are drawn after AppRoute, so they sit above it. States 0 and 1, and any value not
 * listed, draw no overlay. For example, setting lceState to -5 shows RegisterPage over whatever
 * route is current.
 */
package com.generic.sa

import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.generic.sa.page.policy.v.PrivacyPage
import com.generic.sa.page.policy.v.UserProtocolPage
import com.generic.sa.page.user.v.LoginPage
import com.generic.sa.page.user.v.RegisterPage
import com.generic.sa.page.user.v.SignerPage
import com.generic.sa.route.AppRoute
import com.generic.sa.route.PageRoute

object MainActivityContent {
    @JvmStatic
    internal val routeContent: @Composable () -> Unit = {
        val state = remember {
            // remember keeps the same state object across recompositions; reading intValue below
            // makes changes recompose this block.
            App.vm.lceState
        }
        AppRoute(PageRoute.Splash)
        // negative lce states overlay a user/policy page on top of the splash route
        when (state.intValue) {
            -2 -> SignerPage()
            -1 -> LoginPage()
            -4 -> UserProtocolPage()
            -3 -> PrivacyPage()
            -5 -> RegisterPage()
        }
    }

    /**
     * The bundle argument is never read; the content is always the same route stack.
     */
    @JvmStatic
    internal val screenContent: @Composable (bundle: Bundle) -> Unit = {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding()
        ) {
            // Every recomposition of the Surface draws the same routeContent lambda.
            routeContent()
        }
    }
}
