package com.generic.sa.page.main.game.m

import androidx.annotation.Keep

/** A coupon as the coupon lists give it. */
@Keep
data class Coupon(
    var couponId: String? = null,
    var amount: String? = null,
    var useCdt: String? = null,
    var range: String? = null,
    var expiry: String? = null,
    var couponName: String? = null,
)
