package com.generic.sa.ext

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Takes the parent's whole space and centres the content in it. */
fun Modifier.centerInParent() = fillMaxSize().wrapContentSize(Alignment.Center)

/** Takes the parent's whole width and centres the content horizontally in it. */
fun Modifier.centerHorizontalInParent() = fillMaxWidth().wrapContentWidth(Alignment.CenterHorizontally)

/** Fills the width and height that the constraints give. */
fun Modifier.wh() = fillMaxSize()

/** A rounded bar shaded in the orange of the gradient buttons. */
fun Modifier.gradientShape() = background(
    Brush.horizontalGradient(listOf(Color(0xFFFFB028), Color(0xFFFF8000))),
    RoundedCornerShape(50)
)
