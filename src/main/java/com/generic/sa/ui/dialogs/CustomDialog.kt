/*
 * Shows caller content in a white rounded Card inside a Compose dialog while a Boolean State is
 * true.
 */
package com.generic.sa.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun CustomDialog(
    showDialog: State<Boolean>,
    onClose: () -> Unit = {},
    width: Dp = LocalConfiguration.current.screenWidthDp.dp * 0.9f,
    outDismiss: Boolean = true,
    backDismiss: Boolean = true,
    content: @Composable () -> Unit
) {
    // Reading the State here means flipping it recomposes and adds or removes the dialog; nothing
    // else sets it false, so onClose must.
    if (showDialog.value) {
        // The flags are positional, back press first and outside tap second, so onClose fires only
        // for gestures whose flag is true.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(backDismiss, outDismiss, false)
        ) {
            // The default width is 90% of screen width, so a 400dp screen gives a 360dp card.
            Card(
                modifier = Modifier
                    .width(width)
                    .wrapContentHeight()
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(8.dp)
                    ),
                elevation = 8.dp
            ) { content() }
        }
    }
}
