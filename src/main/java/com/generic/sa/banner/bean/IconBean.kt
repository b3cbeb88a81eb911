package com.generic.sa.banner.bean

import androidx.annotation.DrawableRes
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * An icon for ComposableIcon: one of [imageVector], [painterResourceId] or [imageBitmapId] (0 is
 * unset); a null [tint] keeps the content colour.
 */
class IconBean(
    var imageVector: ImageVector? = null,
    @DrawableRes var painterResourceId: Int = 0,
    @DrawableRes var imageBitmapId: Int = 0,
    var contentDescriptor: String? = null,
    var modifier: Modifier = Modifier,
    var tint: Color? = null,
    var onClick: (() -> Unit)? = null,
)
