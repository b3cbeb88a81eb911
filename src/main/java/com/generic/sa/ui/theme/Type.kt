/*
 * Uses Material typography with every text style left at its library default.
 */
package com.generic.sa.ui.theme

import androidx.compose.material.Typography

val Typography = Typography()
