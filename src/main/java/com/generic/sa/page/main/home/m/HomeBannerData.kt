/*
 * Wraps an optional list of Slider entries, which is null by default.
 */
package com.generic.sa.page.main.home.m

data class HomeBannerData(
    var slider: List<Slider>? = null
)
