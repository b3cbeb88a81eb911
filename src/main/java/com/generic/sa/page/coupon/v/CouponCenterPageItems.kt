package com.generic.sa.page.coupon.v

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.generic.sa.ui.components.EmptyView

/**
 * Shared composable lambdas of the CouponCenterPage.
 * */
object CouponCenterPageItems {
    /** List item shown when there is nothing to display. */
    internal val emptyItem: @Composable LazyItemScope.() -> Unit = {
        EmptyView()
    }
}
