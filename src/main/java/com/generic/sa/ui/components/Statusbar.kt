/*
 * Draws a solid strip across the full width at status-bar height, so a screen can keep that area
 * clear and tint it.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.generic.sa.ui.theme.WHITE

/**
 * Status bar area, 24dp high, filled with [color]
 */
@Composable
fun StatusBar(color: Color = WHITE) {
    // The Box has no content; its size and fill come entirely from the modifier chain.
    Box(Modifier.fillMaxWidth().height(24.dp).background(color))
}
