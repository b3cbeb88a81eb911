package com.generic.sa.page.main.home.m

/** Where a banner leads: a web address, or else a game by id. */
data class Param(
    var targetUrl: String? = null,
    var gameid: Long? = null,
)
