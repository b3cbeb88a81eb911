/*
 * Mutable holder for one card game's fields, all nullable; gameid defaults to 0, the rest to null.
 */
package com.generic.sa.page.card.m

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class.
 */
@Keep
data class CardGame (
    var gameid :Int? = 0,
    var gamename:String?=null,
    var gameicon:String?=null,

    var cardusage:String?=null,
    var cardcontent:String?=null,
    var cardkucun:String?=null,
)
