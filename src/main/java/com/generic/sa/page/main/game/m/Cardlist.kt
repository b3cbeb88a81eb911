package com.generic.sa.page.main.game.m

import androidx.annotation.Keep

/** A gift card of a game; endtime in Unix seconds. */
@Keep
data class Cardlist(
    var cardid: Int? = null,
    var cardname: String? = null,
    var cardcontent: String? = null,
    var cardcountall: String? = null,
    var endtime: String? = null,
)
