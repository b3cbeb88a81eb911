/*
 * Renders an optional IconBean as a clickable icon button and draws nothing when the bean is null.
 * One image source from the bean is chosen in a fixed order, and its modifier, description and
 * tint go straight to the material Icon.
 */
package com.generic.sa.banner.custom.icon

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import com.generic.sa.banner.bean.IconBean

@Composable
fun ComposableIcon(
    bean: IconBean?
) = bean?.let {
    IconButton(onClick = { it.onClick?.invoke() }) {
        // The order is imageVector first, then a non-zero painterResourceId, then a non-zero
        // imageBitmapId; if none is set, the IconButton still renders, empty but clickable.
        when {
            it.imageVector != null -> Icon(
                imageVector = it.imageVector!!,
                contentDescription = it.contentDescriptor,
                modifier = it.modifier,
                tint = it.tint ?: LocalContentColor.current.copy(alpha = 1f)
            )

            it.painterResourceId != 0 -> Icon(
                painter = painterResource(id = it.painterResourceId),
                contentDescription = it.contentDescriptor,
                modifier = it.modifier,
                tint = it.tint ?: LocalContentColor.current.copy(alpha = 1f)
            )

            it.imageBitmapId != 0 -> LocalContext.current.resources.let { res ->
                ImageBitmap.imageResource(res, it.imageBitmapId)?.let { bitmap ->
                    Icon(
                        bitmap = bitmap,
                        contentDescription = it.contentDescriptor,
                        modifier = it.modifier,
                        tint = it.tint ?: LocalContentColor.current.copy(alpha = 1f)
                    )
                }
            }
        }
    }
}
