/*
 * Supplies a reusable lazy-list item lambda that emits a Space(15) spacer.
 */
package com.generic.sa.page.coupon.v

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.generic.sa.ui.components.Space

/**
 * Being an object, the same lambda instance is shared by every list that adds it.
 */
object GameCouponPageItems {
    /** Spacer list item. */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Space(15)
    }
}
