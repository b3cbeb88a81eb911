package com.generic.sa.page.integral.m

/** The answer of sign_status: sign_list holds the last five days up to today, integral 0 when not signed. */
data class SignDataBean(
    var continued_days: Int? = null,
    var signed_days: Int? = null,
    var sign_list: List<SignDay>? = null,
)

/** day_time is month-day, e.g. "4-6". */
data class SignDay(
    var day_time: String? = null,
    var integral: Int? = null,
)
