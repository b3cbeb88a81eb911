/*
 * Suspends the caller while it shows the given modal bottom sheet.
 */
package com.generic.sa.page.game.v

import androidx.compose.material.ModalBottomSheetState

suspend fun showBottomSheet(state: ModalBottomSheetState) {
    state.show()
}
