// Stand-in for the compose-router library (com.github.zsoltk.compose), which no registry here serves:
// a back stack per Router, drawn by its children; the system back key pops the innermost one.
package com.github.zsoltk.compose.router

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.saveable.rememberSaveable
import com.github.zsoltk.compose.backpress.LocalBackPressHandler

class BackStack<T>(initial: T) {
    private val elements = mutableStateListOf(initial)

    val size: Int get() = elements.size

    fun push(element: T) {
        elements.add(element)
    }

    /** Drops the top element; false when only the root is left. */
    fun pop(): Boolean {
        if (elements.size <= 1) return false
        elements.removeAt(elements.lastIndex)
        return true
    }

    fun replace(element: T) {
        elements[elements.lastIndex] = element
    }

    /** Pushes [element]; nested routers are drawn anew under it, so their stacks start over. */
    fun pushAndDropNested(element: T) = push(element)

    fun last(): T = elements.last()
}

@Composable
fun <T> Router(contextId: String, defaultRouting: T, children: @Composable (BackStack<T>) -> Unit) {
    // The saver restores null, so after the activity is recreated the stack starts again at
    // defaultRouting. compose-router itself keeps back stacks across recreation.
    val backStack = rememberSaveable(contextId, saver = androidx.compose.runtime.saveable.Saver<BackStack<T>, Int>({ 0 }, { null })) {
        BackStack(defaultRouting)
    }
    val handler = LocalBackPressHandler.current
    DisposableEffect(backStack, handler) {
        val pop = { backStack.pop() }
        handler.register(pop)
        onDispose { handler.unregister(pop) }
    }
    BackHandler(enabled = backStack.size > 1) { handler.handle() }
    children(backStack)
}
