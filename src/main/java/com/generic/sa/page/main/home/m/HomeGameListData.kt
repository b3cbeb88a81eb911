package com.generic.sa.page.main.home.m

/** One page of a game list: data holds the games of the page, total counts all that match. */
data class HomeGameListData(
    var data: List<HomeGame>? = null,
    var total: Int? = null,
)
