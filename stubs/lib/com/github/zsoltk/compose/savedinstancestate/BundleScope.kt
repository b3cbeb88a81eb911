// Stand-in for compose-router's saved-state scope (see stubs/lib/com/github/zsoltk/compose/router/Router.kt):
// the back stacks live as long as the activity, so the bundle only has to be handed on.
package com.github.zsoltk.compose.savedinstancestate

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

val LocalSavedInstanceState = staticCompositionLocalOf<Bundle?> { null }

@Composable
fun BundleScope(savedInstanceState: Bundle?, children: @Composable () -> Unit) {
    CompositionLocalProvider(LocalSavedInstanceState provides savedInstanceState, content = children)
}
