/*
 * Keeps the login state in two places. App.vm holds the live account and user info, and App.kv
 * holds their JSON copies under account and userinfo, along with the remembered username and
 * password. saveLogin writes the live values out, resumeLogin reads the account back at start, and
 * logout clears both places. The nullable-receiver helpers give an empty string, 0 or false when
 * data is missing.
 */
package com.generic.sa.page.user.m

import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.page.user.vm.UserViewModel

/**
 * Each part is written only if its live value is set, so a null account also leaves the login
 * activity open.
 */
fun saveLogin() {
    App.vm.account.value?.let {
        App.kv.putString("account", ApiHelper.mGson.toJson(it))
        MainActivity.loginActivity?.finish()
        MainActivity.loginActivity = null
    }
    App.vm.userInfo.value?.let {
        // This channel requires a real name and ID card; -2 signals missing identity info
        if (App.channelId == "ab2288005"&&(it.real_name.isNullOrEmpty()||it.idcard.isNullOrEmpty())){
            App.vm.lceState.value=-2
        }
        // The user info is saved even when lceState was just set to -2.
        App.kv.putString("userinfo", ApiHelper.mGson.toJson(it))
    }
}

fun saveLoginInfo(name:String,pass:String) {
    App.kv.putString("login_username",name)
    App.kv.putString("login_password",pass)
}

fun forgetLoginPassword() {
    App.kv.remove("login_password")
}

fun logout() {
    App.vm.account.value = null
    App.vm.userInfo.value = null
    App.kv.remove("account")
    App.kv.remove("userinfo")
}

/**
 * Unlike logout, this also drops the remembered login name and password.
 */
fun deleteAccount(){
    logout()
    App.kv.remove("login_username")
    App.kv.remove("login_password")
}

fun resumeLogin() {
    App.kv.getString("account", "")?.let {
        // An empty string means no account was saved, so nothing is restored.
        if (it.isNotEmpty()) {
            App.vm.account.value = ApiHelper.mGson.fromJson(it, Account::class.java)
            if (App.vm.account.value.isLogin()) {
                // User info is fetched only when the restored account has both a username and a
                // token.
                UserViewModel().getUserInfo()
            }
        }
    }
}

fun Account?.isLogin(): Boolean {
    var result = false
    this?.let { it ->
        if (!it.username.isNullOrEmpty() && !it.token.isNullOrEmpty()) {
            result = true
        }
    }
    return result
}

fun UserInfo?.username(): String {
    this?.let { it ->
        return it.username ?: ""
    }
    return ""
}

fun UserInfo?.nickname(): String {
    this?.let { it ->
        return it.user_nickname ?: ""
    }
    return ""
}

fun Account?.token(): String {
    this?.let { it ->
        return it.token ?: ""
    }
    return ""
}

fun UserInfo?.mobile(): String {
    this?.let { it ->
        return it.mobile ?: ""
    }
    return ""
}

// Masks the digits in [start, end); returns the string unchanged if the range is invalid
fun String.hide(start: Int = 0, end: Int = 0): String {
    if (end <= start) {
        return this
    }
    if (start >= this.length || this.length < end) {
        return this
    }
    // For example, hide(3, 9) on 13812345678 masks indices 3 to 8 and gives 138******78. Non-digit
    // characters inside the range stay as they are.
    val middle = this.substring(start, end)
    return this.replaceRange(start, end, middle.replace("[0-9]".toRegex(), "*"))
}

fun UserInfo?.showMobileStr(): String {
    this?.let {
        it.mobile?.apply {
            return hide(3, 9)
        }
    }
    // A mobile that is an empty string returns the empty string from hide, not this text.
    return "未绑定"
}

fun UserInfo?.integral(): Int {
    this?.let { it ->
        return it.integral ?: 0
    }
    return 0
}

fun UserInfo?.icon(): String {
    this?.let { it ->
        return it.user_icon ?: ""
    }
    return ""
}

fun UserInfo?.realName(): String {
    this?.let { it ->
        return it.real_name ?: ""
    }
    return ""
}

fun UserInfo?.idCard(): String {
    this?.let { it ->
        return it.idcard ?: ""
    }
    return ""
}

fun UserInfo?.checkRealSigner(): Boolean {
    this?.let {
        if (!it.real_name.isNullOrEmpty() && !it.idcard.isNullOrEmpty()) {
            return true
        }
    }
    return false
}

fun UserInfo?.checkIsYoung(): Boolean {
    this?.let {
        if (!it.real_name.isNullOrEmpty() && !it.idcard.isNullOrEmpty()) {
            // A null is_child counts as not 1, so this returns true once the name and ID card are
            // set.
            return it.is_child!=1
        }
    }
    return false
}

fun UserInfo?.checkBindMobile(): Boolean {
    this?.let {
        if (!it.mobile.isNullOrEmpty()) {
            return true
        }
    }
    return false
}
