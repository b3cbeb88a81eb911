package com.generic.sa.page.main.home.m

/**
 * A banner slide: data is the image address, jumpTarget a web address or a game id, pageType
 * "url" or "openBrowser".
 */
data class Slider(
    var data: String? = null,
    var jumpTarget: String? = null,
    var pageType: String? = null,
)
