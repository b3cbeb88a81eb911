/*
 * Three thin wrappers over Material Text that turn plain Int sizes into sp and default the colour
 * to C2. CenterText and VCenterStartText place the text inside a Box sized by the caller's
 * modifier, while CustomText adds no box and only limits lines.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.generic.sa.ui.theme.C2

/**
 * Text centred in the space of [modifier], which by default is all the parent gives.
 */
@Composable
fun CenterText(
    modifier: Modifier = Modifier.fillMaxSize(),
    text: String,
    color: Color = C2,
    fontSize: Int = 14,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // lineHeight equals fontSize, so wrapped lines sit tight: a size of 14 gives 14 sp per
        // line with no extra spacing.
        Text(text, color = color, fontSize = fontSize.sp, fontWeight = fontWeight, lineHeight = fontSize.sp, textAlign = TextAlign.Center)
    }
}

/**
 * Text at the start, centred vertically in the height of [modifier].
 */
@Composable
fun VCenterStartText(
    modifier: Modifier = Modifier.fillMaxHeight(),
    text: String,
    color: Color = C2,
    fontSize: Int = 14,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    Box(modifier, contentAlignment = Alignment.CenterStart) {
        // No lineHeight is set, so line spacing comes from the default text style, unlike
        // CenterText.
        Text(text, color = color, fontSize = fontSize.sp, fontWeight = fontWeight)
    }
}

/**
 * Plain text; lines beyond [maxLines] are cut with an ellipsis. [lineHeight] is in sp.
 */
@Composable
fun CustomText(
    text: String,
    color: Color = C2,
    fontSize: Int = 12,
    fontWeight: FontWeight = FontWeight.Normal,
    lineHeight: Int = fontSize,
    maxLines: Int = Int.MAX_VALUE,
) {
    // With the default maxLines no line limit applies, so the ellipsis only appears when a caller
    // passes a smaller value.
    Text(
        text, color = color, fontSize = fontSize.sp, fontWeight = fontWeight, lineHeight = lineHeight.sp,
        maxLines = maxLines, overflow = TextOverflow.Ellipsis
    )
}
