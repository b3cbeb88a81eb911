/*
 * Small building blocks for pages: a divider line, an empty-list placeholder, centred boxes with
 * or without rounded backgrounds, and a circular image. All sizes are given as Int and turned into
 * dp here, so callers pass plain numbers.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.WHITE

/**
 * Horizontal divider across the width, inset [padding] dp at each side, [height] dp thick.
 */
@Composable
fun HLine(padding: Int = 0, color: Color = CF3, height: Int = 1) {
    // Padding comes before height and background, so the inset margins at both ends stay
    // unpainted; HLine(16) leaves 16 dp clear on each side.
    Box(Modifier.fillMaxWidth().padding(horizontal = padding.dp).height(height.dp).background(color))
}

/** Shown in place of a list that has no items. */
@Composable
fun EmptyView() {
    Box(Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
        Text("暂无数据", color = C9, fontSize = 14.sp)
    }
}

/** A box filled with [color] under corners of [round] dp; the content is centred. */
@Composable
fun RoundedBox(
    modifier: Modifier = Modifier,
    color: Color = WHITE,
    round: Int = 6,
    content: @Composable BoxScope.() -> Unit
) {
    // The shape applies only to the background; children are not clipped and can draw past the
    // rounded corners.
    Box(modifier.background(color, RoundedCornerShape(round.dp)), contentAlignment = Alignment.Center, content = content)
}

/**
 * Works like RoundedBox without the corners, and is transparent unless a background is given.
 */
@Composable
fun CenterBox(
    modifier: Modifier = Modifier,
    background: Color = Color.Transparent,
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier.background(background), contentAlignment = Alignment.Center, content = content)
}

/** [painter] cropped to a circle of [size] dp. */
@Composable
fun CircleImage(painter: Painter, size: Int) {
    // Crop scales the picture to fill the square before the circle clip, so non-square images are
    // trimmed rather than stretched.
    Image(painter, "", Modifier.size(size.dp).clip(CircleShape), contentScale = ContentScale.Crop)
}
