package com.generic.sa.page.user.m

/** The answer of get_userinfo; is_child is 1 for a minor. */
data class UserInfo(
    var username: String? = null,
    var user_nickname: String? = null,
    var mobile: String? = null,
    var integral: Int? = null,
    var user_icon: String? = null,
    var real_name: String? = null,
    var idcard: String? = null,
    var is_child: Int? = null,
)
