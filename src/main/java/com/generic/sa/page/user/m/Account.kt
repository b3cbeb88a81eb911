package com.generic.sa.page.user.m

/** The logged-in account, saved as JSON under kv "account". */
data class Account(
    var uid: Long? = null,
    var username: String? = null,
    var token: String? = null,
)
