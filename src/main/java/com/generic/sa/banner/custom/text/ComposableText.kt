/*
 * Renders a TextBean as a material Text. The bean's modifier is chained before the caller's, and a
 * null alignment is passed through unchanged.
 */
package com.generic.sa.banner.custom.text

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.generic.sa.banner.bean.TextBean

/**
 * Draws [bean]; [modifier] is added after the bean's own modifier, for the caller's layout.
 */
@Composable
fun ComposableText(bean: TextBean, modifier: Modifier = Modifier) {
    Text(bean.text, bean.modifier.then(modifier), textAlign = bean.textAlign)
}
