package com.generic.sa.page.card.m

import androidx.annotation.Keep

/** A gift code the user has claimed; gettime in Unix seconds. */
@Keep
data class MyGameCardData(
    var gameicon: String? = null,
    var gamename: String? = null,
    var card: String? = null,
    var gettime: Long? = null,
)
