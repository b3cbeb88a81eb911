/*
 * Two text inputs built on BasicTextField. Input is a controlled field that never stores text
 * itself: it shows the value it is given, paints the hint behind the editable text while that
 * value is empty, and reports every edit to onValueChange. EditField feeds Input a MutableState's
 * text with fixed theme colours and drops any edit longer than maxLength before it reaches the
 * caller, so the caller's onValueChange is what must write the new text back into the state.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9

/**
 * Text field that shows [hint] while [value] is empty. Text and hint sit at [alignment] within the
 * size that [modifier] gives.
 */
@Composable
fun Input(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    hint: String = "",
    hintStyle: TextStyle = textStyle,
    alignment: Alignment = Alignment.CenterStart,
    textAlign: TextAlign = TextAlign.Start,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    singleLine: Boolean = false,
) {
    // textAlign is folded into the field's style here, and into the hint's style below, so typed
    // text and hint line up the same way.
    BasicTextField(
        value, onValueChange, modifier,
        textStyle = textStyle.copy(textAlign = textAlign),
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        decorationBox = { field ->
            Box(contentAlignment = alignment) {
                // The hint is drawn first so the editable field sits on top of it, and it
                // disappears as soon as value has any character.
                if (value.isEmpty()) Text(hint, style = hintStyle.copy(textAlign = textAlign))
                // BasicTextField expects the decoration box to place its inner field exactly once;
                // without this call no editable text is shown.
                field()
            }
        }
    )
}

/**
 * One-line field bound to [value]; input longer than [maxLength] is refused.
 */
@Composable
fun EditField(
    value: MutableState<String>,
    modifier: Modifier = Modifier,
    hint: String = "",
    fontSize: Int = 14,
    weight: FontWeight = FontWeight.Normal,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    singleLine: Boolean = true,
    maxLength: Int = Int.MAX_VALUE,
    onValueChange: (String) -> Unit,
) {
    // An over-long edit is dropped whole, not cut: with maxLength 4, pasting 12345 leaves the old
    // text. The hint style sets no weight, so weight applies only to typed text.
    Input(
        value.value, { if (it.length <= maxLength) onValueChange(it) }, modifier,
        textStyle = TextStyle(color = C2, fontSize = fontSize.sp, fontWeight = weight),
        hint = hint,
        hintStyle = TextStyle(color = C9, fontSize = fontSize.sp),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = visualTransformation,
        singleLine = singleLine
    )
}
