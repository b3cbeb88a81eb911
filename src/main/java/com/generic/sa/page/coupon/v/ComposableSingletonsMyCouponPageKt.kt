package com.generic.sa.page.coupon.v

import androidx.compose.runtime.Composable
import com.generic.sa.page.main.game.m.Coupon

/**
 * Shared composable lambdas of the MyCouponPage: unused, used and expired coupon items.
 */
object ComposableSingletonsMyCouponPageKt {
    internal val `lambda$1949301056`: @Composable (Coupon) -> Unit = {
        UnUsedCouponItem(it)
    }

    internal val `lambda$1430235305`: @Composable (Coupon) -> Unit = {
        UsedCouponItem(it)
    }

    internal val `lambda$1037236360`: @Composable (Coupon) -> Unit = {
        ExpireCouponItem(it)
    }
}
