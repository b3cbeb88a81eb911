/*
 * Wraps an optional list of ADSlider entries, which is null until it is set.
 */
package com.generic.sa.page.main.home.m

data class HomeAdData(
    var slider: List<ADSlider>? = null
)
