// Stand-in for compose-router's back-press handling (see stubs/lib/com/github/zsoltk/compose/router/Router.kt).
package com.github.zsoltk.compose.backpress

import androidx.compose.runtime.staticCompositionLocalOf

/** Routers register their pop here; the innermost (last registered) one that can pop takes the back key. */
class BackPressHandler {
    private val listeners = mutableListOf<() -> Boolean>()

    fun register(listener: () -> Boolean) {
        listeners.add(listener)
    }

    fun unregister(listener: () -> Boolean) {
        listeners.remove(listener)
    }

    fun handle(): Boolean = listeners.asReversed().any { it() }
}

val LocalBackPressHandler = staticCompositionLocalOf { BackPressHandler() }
