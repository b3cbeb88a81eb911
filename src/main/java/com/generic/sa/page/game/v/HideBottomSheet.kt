/*
 * Suspends the caller while it hides the given modal bottom sheet.
 */
package com.generic.sa.page.game.v

import androidx.compose.material.ModalBottomSheetState

suspend fun hideBottomSheet(state: ModalBottomSheetState) {
    state.hide()
}
