/*
 * Supplies two composable lambdas for a privacy screen: a 14-unit spacer for list items and the
 * white label of its return button. The label reads PrivacyActivity.isPrivacy and names 主页 when it
 * is true and 注销页面 otherwise.
 */
package com.generic.sa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.Space

object PrivacyActivityContent {
    @JvmStatic
    internal val itemContent: @Composable LazyItemScope.() -> Unit = {
        Space(size = 14)
    }

    @JvmStatic
    internal val buttonContent: @Composable RowScope.() -> Unit = {
        CenterText(text = "我已阅读完毕,返回${if(PrivacyActivity.isPrivacy) "主页" else "注销页面"}", color = Color.White, fontSize = 16)
    }
}
