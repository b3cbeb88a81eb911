package com.generic.sa.page.main.game.m

import androidx.annotation.Keep

/** A game's detail page: its coupons (amount, count), screenshots and gift cards. */
@Keep
data class GameData(
    var gameid: Int? = null,
    var gamename: String? = null,
    var gameicon: String? = null,
    var gameDownloadUrl: String? = null,
    var clientSize: String? = null,
    var genreStr: String? = null,
    var gameDescription: String? = null,
    var gameSummary: String? = null,
    var couponAmount: Int? = null,
    var couponNum: Float? = null,
    var screenshot: List<String>? = null,
    var cardlist: List<Cardlist>? = null,
)
