/*
 * Holds the point count, which is null when the answer has none.
 */
package com.generic.sa.page.user.m

data class IntegralData(
    var integral: Int? = null,
)
