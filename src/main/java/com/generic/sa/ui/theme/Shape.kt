/*
 * Gives the Material theme its small and medium rounded corners and square large ones, plus two
 * shapes that callers import by name.
 */
package com.generic.sa.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(0.dp)
)

val RS10 = RoundedCornerShape(10.dp)

/**
 * The Int overload is a percent of the shape's shorter side, so 50 rounds each end into a half
 * circle.
 */
val homePageSearchBgShape = RoundedCornerShape(50)
