/*
 * Six Compose button composables share one pattern: a sized Box with a shaped background, an
 * optional 1dp border, and a centered Text label. Width, height, radius and font size are plain
 * Ints, converted to dp or sp inside each function. Every button uses a clickable modifier that
 * calls the action only when it is non-null, so a null action still leaves the box clickable but
 * does nothing. The functions share no state and need no call order.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.ui.theme.MainColor
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE

/**
 * Filled rounded rectangle. The action parameter has no default, so callers must pass it, even as
 * null. The default radius of 15 is half the default height of 30, which gives fully rounded ends.
 */
@Composable
fun RoundedCornerButtonSolid(
  width: Int = 60,
  height: Int = 30,
  radius: Int = 15,
  color: Color = TextOrange,
  text: String = "",
  fontSize: Int = 12,
  fontColor: Color = WHITE,
  fontWeight: FontWeight = FontWeight.Normal,
  action: (() -> Unit)?,
) {
  Box(
    Modifier
      .width(width.dp)
      .height(height.dp)
      .background(color, RoundedCornerShape(radius.dp))
      .clickable {
        // The let block runs only when action is non-null, so a tap on a button built with null is
        // ignored.
        action?.let { it() }
      }, contentAlignment = Alignment.TopStart
  ) {
    // The label is centered through align, which overrides the Box's TopStart contentAlignment.
    // This is the only button that sets no lineHeight, so its text keeps the default line height.
    Text(
      text = text,
      modifier = Modifier.align(Alignment.Center),
      color = fontColor,
      fontSize = fontSize.sp,
      fontWeight = fontWeight
    )
  }
}

/**
 * Outlined variant. The border reuses fontColor, so the outline always matches the text. This is
 * the only one of the six whose action defaults to null.
 */
@Composable
fun RoundedCornerButtonStroke(
  width: Int = 60,
  height: Int = 30,
  radius: Int = 15,
  color: Color = WHITE,
  text: String = "",
  fontSize: Int = 12,
  fontColor: Color = TextOrange,
  fontWeight: FontWeight = FontWeight.Normal,
  action: (() -> Unit)? = null,
) {
  Box(
    Modifier
      .width(width.dp)
      .height(height.dp)
      .background(color, RoundedCornerShape(radius.dp))
      .border(1.dp, fontColor, RoundedCornerShape(radius.dp))
      .clickable {
        action?.let { it() }
      }, contentAlignment = Alignment.TopStart
  ) {
    // lineHeight equals fontSize, so 12sp text gets a 12sp line box instead of the taller default.
    Text(
      text = text,
      modifier = Modifier.align(Alignment.Center),
      color = fontColor,
      fontSize = fontSize.sp,
      fontWeight = fontWeight,
      lineHeight = fontSize.sp
    )
  }
}

/**
 * Filled circle whose diameter is size dp. CircleShape gives a circle when width and height are
 * equal, and the single size modifier ensures that.
 */
@Composable
fun CircleButtonSolid(
  size: Int = 40,
  color: Color = TextOrange,
  text: String = "",
  fontSize: Int = 12,
  fontColor: Color = WHITE,
  fontWeight: FontWeight = FontWeight.Normal,
  action: (() -> Unit)?,
) {
  Box(
    Modifier
      .size(size.dp)
      .background(color, CircleShape)
      .clickable {
        action?.let { it() }
      }, contentAlignment = Alignment.TopStart
  ) {
    Text(
      text = text,
      modifier = Modifier.align(Alignment.Center),
      color = fontColor,
      fontSize = fontSize.sp,
      fontWeight = fontWeight,
      lineHeight = fontSize.sp
    )
  }
}

/**
 * Outlined circle. As with the rounded outline, the 1dp border takes fontColor.
 */
@Composable
fun CircleButtonStroke(
  size: Int = 40,
  color: Color = WHITE,
  text: String = "",
  fontSize: Int = 12,
  fontColor: Color = TextOrange,
  fontWeight: FontWeight = FontWeight.Normal,
  action: (() -> Unit)?,
) {
  Box(
    Modifier
      .size(size.dp)
      .background(color, CircleShape)
      .border(1.dp, fontColor, CircleShape)
      .clickable {
        action?.let { it() }
      }, contentAlignment = Alignment.TopStart
  ) {
    Text(
      text = text,
      modifier = Modifier.align(Alignment.Center),
      color = fontColor,
      fontSize = fontSize.sp,
      fontWeight = fontWeight,
      lineHeight = fontSize.sp
    )
  }
}

/**
 * Rounded rectangle filled with a gradient from color1 to color2. linearGradient with its default
 * start and end runs diagonally from the box's top-left corner to its bottom-right.
 */
@Composable
fun RoundedCornerGradientButton(
  width: Int = 60,
  height: Int = 30,
  radius: Int = 15,
  color1: Color = MainColor,
  color2: Color = Color(0xFFFFAF27),
  text: String = "",
  fontSize: Int = 12,
  fontColor: Color = WHITE,
  fontWeight: FontWeight = FontWeight.Normal,
  action: (() -> Unit)?,
) {
  Box(
    Modifier
      .width(width.dp)
      .height(height.dp)
      .background(
        Brush.linearGradient(
          listOf(color1, color2)
        ), RoundedCornerShape(radius.dp)
      )
      .clickable {
        action?.let { it() }
      }, contentAlignment = Alignment.TopStart
  ) {
    Text(
      text = text,
      modifier = Modifier.align(Alignment.Center),
      color = fontColor,
      fontSize = fontSize.sp,
      fontWeight = fontWeight,
      lineHeight = fontSize.sp
    )
  }
}

/**
 * Same gradient button, but fillMaxWidth stretches it to the width its parent allows, so there is
 * no width parameter.
 */
@Composable
fun RoundedFullCornerGradientButton(
  height: Int = 30,
  radius: Int = 15,
  color1: Color = MainColor,
  color2: Color = Color(0xFFFFAF27),
  text: String = "",
  fontSize: Int = 12,
  fontColor: Color = WHITE,
  fontWeight: FontWeight = FontWeight.Normal,
  action: (() -> Unit)?,
) {
  Box(
    Modifier
      .fillMaxWidth()
      .height(height.dp)
      .background(
        Brush.linearGradient(
          listOf(color1, color2)
        ), RoundedCornerShape(radius.dp)
      )
      .clickable {
        action?.let { it() }
      }, contentAlignment = Alignment.TopStart
  ) {
    Text(
      text = text,
      modifier = Modifier.align(Alignment.Center),
      color = fontColor,
      fontSize = fontSize.sp,
      fontWeight = fontWeight,
      lineHeight = fontSize.sp
    )
  }
}
