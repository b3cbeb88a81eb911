/*
 * Wraps screen content in a Material modal bottom sheet whose state the caller owns, and takes
 * over the system back press while the sheet is half or fully expanded.
 */
package com.generic.sa.ui.dialogs

import androidx.activity.compose.BackHandler
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ShowBottomDialog(
    state: ModalBottomSheetState,
    sheetContent: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    // hide() is a suspend call, so it runs in this scope, which is cancelled if this composable
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    ModalBottomSheetLayout(sheetContent = { sheetContent() }, sheetState = state) {
        content()
    }
    // While the sheet is visible, back hides it instead of leaving the screen
    BackHandler(
        enabled = state.currentValue in listOf(
            ModalBottomSheetValue.HalfExpanded,
            ModalBottomSheetValue.Expanded
        ),
        onBack = remember(coroutineScope, state) { { coroutineScope.launch { state.hide() } } }
    )
}
