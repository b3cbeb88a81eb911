package com.generic.sa.page.main.exchange.m

import androidx.annotation.Keep

/** A game account the user claimed (免费领号); add_time in Unix seconds. */
@Keep
data class ExchangeRecord(
    var gameicon: String? = null,
    var gamename: String? = null,
    var username: String? = null,
    var integral: Int? = null,
    var add_time: Long? = null,
)
