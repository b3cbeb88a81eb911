/*
 * Draws one full-width, vertically centred row: optional leading icon, title, optional end-aligned
 * value, then optional trailing icon.
 */
package com.generic.sa.banner.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.generic.sa.banner.bean.IconBean
import com.generic.sa.banner.bean.TextBean
import com.generic.sa.banner.custom.icon.ComposableIcon
import com.generic.sa.banner.custom.text.ComposableText

@Composable
fun ItemCell(
    modifier: Modifier = Modifier,
    title: TextBean,
    iconBean: IconBean? = null,
    value: TextBean? = null,
    arrowBean: IconBean? = null
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        ComposableIcon(bean = iconBean)
        // Title and value each take weight 1f, so they split the width left after the icons
        // equally; without a value the title takes all of it.
        ComposableText(bean = title, modifier = Modifier.weight(1f))
        value?.let {
            // apply sets textAlign on the caller's own TextBean, so it stays End afterwards.
            ComposableText(bean = it.apply {
                this.textAlign = TextAlign.End
            }, modifier = Modifier.weight(1f))
        }
        ComposableIcon(bean = arrowBean)
    }
}
