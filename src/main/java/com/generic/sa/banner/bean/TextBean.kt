/*
 * A text plus its own modifier and optional alignment, drawn by ComposableText.
 */
package com.generic.sa.banner.bean

import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

class TextBean(
    var text: String,
    var modifier: Modifier = Modifier,
    var textAlign: TextAlign? = null,
)
