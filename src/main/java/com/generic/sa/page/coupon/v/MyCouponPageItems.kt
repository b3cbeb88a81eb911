/*
 * Wraps the unused, used and expired coupon item composables as stored one-Coupon lambdas, so a
 * list can pass one by tab instead of building a new lambda for each item.
 */
package com.generic.sa.page.coupon.v

import androidx.compose.runtime.Composable
import com.generic.sa.page.main.game.m.Coupon

/**
 * Shared composable lambdas of the MyCouponPage: unused, used and expired coupon items.
 */
object MyCouponPageItems {
    internal val unusedCouponItem: @Composable (Coupon) -> Unit = {
        UnUsedCouponItem(it)
    }

    internal val usedCouponItem: @Composable (Coupon) -> Unit = {
        UsedCouponItem(it)
    }

    internal val expiredCouponItem: @Composable (Coupon) -> Unit = {
        ExpireCouponItem(it)
    }
}
