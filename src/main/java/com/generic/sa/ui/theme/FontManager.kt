/*
 * Builds a single font family from the bundled R.font.inter resource, for text that sets it
 * explicitly.
 */
package com.generic.sa.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.generic.sa.R

object FontManager {
    val InterFamily = FontFamily(Font(R.font.inter))
}
