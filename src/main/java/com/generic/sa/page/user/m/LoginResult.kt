/*
 * Holds the uid, token and username returned by a login.
 */
package com.generic.sa.page.user.m

data class LoginResult(
    var uid: Long? = null,
    var token: String? = null,
    var username: String? = null,
)
