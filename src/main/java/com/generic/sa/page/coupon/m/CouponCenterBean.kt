/*
 * Holds one coupon record with every value, including amount and counts, kept as a nullable
 * string.
 */
package com.generic.sa.page.coupon.m

/**
 * Defaults differ: some fields start null and others empty, so checks must cover both.
 */
data class CouponCenterBean(
    var coupon_id: String? = null,
    var gameid: String? = null,
    var game_type: String? = null,
    var amount: String? = "",
    var cdt: String? = "",
    var use_cdt: String? = null,
    var coupon_name: String? = null,
    var total_count: String? = "",
    var get_count: String? = "",
    var expiry: String? = null,
    var range: String? = null,
    var goods_type: String? = "",
    var integral: String? = "",
    var user_limit_count: String? = "",
    var status: String? = "",
    var begintime: String? = "",
    var endtime: String? = ""

)
