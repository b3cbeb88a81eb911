package com.generic.sa.page.game.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.page.main.game.m.GameData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Reads the current game data held by the detail top bar's state.
internal fun gameDetailTopData(state: MutableState<GameData>): GameData = state.value

// Opens the bottom sheet from a coroutine started in the given scope.
@OptIn(ExperimentalMaterialApi::class)
private fun gameDetailTopClick(scope: CoroutineScope, state: ModalBottomSheetState) {
    // show() suspends while the sheet animates, so it has to run in a coroutine; launching lets
    // the caller return at once.
    scope.launch {
        state.show()
    }
}

@Composable
fun TextTag(s: String, color: Color) {
    // One colour serves both: full strength for the text, 20% opacity for the fill behind it.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .background(color.copy(alpha = 0.2f))
            .padding(horizontal = 4.dp, vertical = 1.dp)
    ) {
        // Line height equal to font size keeps the tag only as tall as the text plus its 1dp
        // padding.
        Text(text = s, color = color, fontSize = 11.sp, lineHeight = 11.sp)
    }
}
