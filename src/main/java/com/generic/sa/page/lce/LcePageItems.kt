/*
 * Groups shared content pieces for pages; here, a row-scoped lambda that shows the bad-network tip
 * string.
 */
package com.generic.sa.page.lce

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.generic.sa.R

object LcePageItems {
    // Button content showing the bad-network tip.
    internal val badNetworkTip: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.bad_network_view_tip))
    }
}
