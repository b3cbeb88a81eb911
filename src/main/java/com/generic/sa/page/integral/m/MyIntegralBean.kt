package com.generic.sa.page.integral.m

/** One entry of my points: add_time in Unix seconds, amount below 0 for an expense. */
data class MyIntegralBean(
    var remark: String? = null,
    var add_time: Long? = null,
    var amount: Int? = null,
)
