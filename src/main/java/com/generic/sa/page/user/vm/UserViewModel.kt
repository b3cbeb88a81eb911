/*
 * Handles the signed-in user's account actions against the server: login, registration, user-info
 * loading, real-name check, SMS codes, points, nickname and avatar changes, phone binding,
 * password changes and account removal. Each method builds a parameter map keyed by "api", sends
 * it through ApiHelper.apiCall inside launch, and then either writes shared state on App.vm or
 * reports to a caller's callback. Login and registration must set the account before calling
 * getUserInfo, because getUserInfo reads the uid and token from it. codeDownState is exposed to
 * the UI and throttles SMS requests.
 */
package com.generic.sa.page.user.vm

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.viewModelScope
import com.generic.sa.App
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.ext.ToastT
import com.generic.sa.page.user.m.Account
import com.generic.sa.page.user.m.IntegralData
import com.generic.sa.page.user.m.LoginResult
import com.generic.sa.page.user.m.UserInfo
import com.generic.sa.page.user.m.logout
import com.generic.sa.page.user.m.saveLogin
import com.generic.sa.page.user.m.saveLoginInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.TreeMap

class UserViewModel : BaseViewModel() {
    /**
     * Shared state. The account and userInfo written here are what getUserInfo reads back for its
     * uid and token.
     */
    private val globalVM = App.vm
    /**
     * 0 means idle, -1 means a code request is in flight, and a positive value is the number of
     * seconds left in the countdown.
     */
    val codeDownState: MutableIntState = mutableIntStateOf(0)

    fun login(username: String, password: String) {
        launch({
            val params = newMap()
            params["api"] = "login"
            params["username"] = username
            params["password"] = password
            val rr: RR<LoginResult>? = ApiHelper.apiCall(params)
            // A null result is handled as a request error. A result with no data is handled as a
            // refusal and shown with the server's message when there is one.
            if (rr == null) {
                ToastT.error("请求错误.")
                return@launch
            }
            val loginResult = rr.data
            if (loginResult == null) {
                ToastT.warning(rr.msg ?: "登录失败")
                return@launch
            }
            // This must happen before getUserInfo, which builds its request from this account's
            // uid and token.
            globalVM.account.value = Account(loginResult.uid, username, loginResult.token)
            App.vm.lceState.intValue = 1
            saveLogin()
            getUserInfo()
        }, {
            it.printStackTrace()
            ToastT.error("请求错误.")
        })
    }

    fun getUserInfo() {
        launch({
            val params = newMap()
            params["api"] = "get_userinfo"
            // With no account set, the request still goes out, with uid "0" and an empty token.
            params["uid"] = (globalVM.account.value?.uid ?: 0L).toString()
            params["token"] = globalVM.account.value?.token ?: ""
            val rr: RR<UserInfo>? = ApiHelper.apiCall(params)
            if (rr == null) {
                ToastT.error("请求错误.")
                return@launch
            }
            val d = rr.data
            if (d == null) {
                ToastT.warning(rr.msg ?: "用户信息获取失败")
                return@launch
            }
            // saveLogin is called again after userInfo is replaced, here as well as in login.
            // Failures are only toasted because this method takes no callback.
            globalVM.userInfo.value = d
            saveLogin()
        })
    }

    fun register(username: String, password: String, code: String) {
        launch({
            val params = newMap()
            params["api"] = "mobile_register"
            params["mobile"] = username
            params["password"] = password
            params["reg_type"] = "2"
            params["code"] = code
            val r: RR<LoginResult>? = ApiHelper.apiCall(params)
            if (r == null) {
                ToastT.error("请求错误.")
                return@launch
            }
            val d = r.data
            if (d == null) {
                ToastT.warning(r.msg ?: "注册失败")
                return@launch
            }
            // Same order as login: store the account, save, then load the user info with the new
            // token. The name and password are kept for the login page only once the account
            // exists.
            globalVM.account.value = Account(d.uid, username, d.token)
            App.vm.lceState.intValue = 1
            saveLoginInfo(username, password)
            saveLogin()
            getUserInfo()
        }, {
            it.printStackTrace()
            ToastT.error("请求错误.")
        })
    }


    /**
     * On success the user info is refreshed before cb is called. Errors from that refresh appear
     * as toasts, not through cb.
     */
    fun realSign(name: String, idCard: String, cb: (Boolean, String) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "cert_add"
            params["real_name"] = name
            params["idcard"] = idCard
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                getUserInfo()
                App.vm.lceState.intValue = 1
                cb(true, "实名认证成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })
    }

    /**
     * isRegister true sends is_check "1"; false sends "2".
     */
    fun sendMessageCode(mobile: String, isRegister: Boolean = true, cb: (Boolean, String) -> Unit) {
        // A second tap during a request (-1) or a countdown (>0) is ignored without calling cb.
        if (codeDownState.intValue != 0) {
            return
        }
        // Claim the slot before launching, so taps that arrive while the request is pending are
        // already blocked.
        codeDownState.intValue = -1
        launch({
            val params = newMap()
            params["api"] = "get_code"
            params["mobile"] = mobile
            params["is_check"] = if (isRegister) "1" else "2"
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                // Must be set before runDownTime, whose loop ends at once unless the value is
                // positive.
                codeDownState.intValue = 60       //Count Down 60s.
                runDownTime()
                cb(true, "短信验证码发送成功")
            } else {
                cb(false, r?.msg ?: "短信验证码发送失败")
            }
        }, {
            cb(false, it.message ?: "")
        }, {
            // Only the -1 sentinel is cleared. If a countdown already started, its positive value
            // is left for runDownTime. If the send did not start one, the value goes back to 0 so
            // the user can retry.
            if (codeDownState.intValue == -1) codeDownState.intValue = 0
        })
    }

    /**
     * Counts down once per second in viewModelScope, so it stops when the ViewModel is cleared.
     * From 60 the loop runs 60 times and exits when the value reaches 0.
     */
    private fun runDownTime() {
        viewModelScope.launch {
            while (codeDownState.intValue > 0) {
                delay(1000L)
                codeDownState.intValue--
            }
        }
    }

    /**
     * The Int is 0 both on failure and when data is missing, so callers must check the Boolean
     * rather than the number.
     */
    fun getUserIntegral( cb: (Boolean, String, Int) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "get_user_integral"
            val r: RR<IntegralData>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                cb(true, "获取成功", r?.data?.integral ?: 0)
            } else cb(false, r?.msg ?: "请求错误.", 0)
        }, {
            cb(false, it.message ?: "", 0)
        })
    }


    fun modifyNickName(nick: String, cb: (Boolean, String) -> Unit) {
        launch({

            val params = newMap()
            params["api"] = "user_nick_apply"
            params["nickname"] = nick
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                cb(true, "修改昵称成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })

    }

    /**
     * The image goes in a separate file map under "upload_user_icon", apart from the plain params.
     */
    fun modifyICON(file: File, cb: (Boolean, String) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "user_icon_apply"
            val files = TreeMap<String, File>()
            files["upload_user_icon"] = file
            val r: RR<Any>? = ApiHelper.apiCall(params, files)
            if (r.isOk()) {
                cb(true, "修改头像成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })
    }


    /**
     * Reads a raw response from doTest, logs it, and parses it as a login result. Unlike login,
     * the username comes from the response, and neither saveLogin nor lceState is touched.
     */
    fun test() {
        launch({
            val s = ApiHelper.doTest().string()
            logE(s)
            val result = ApiHelper.fromJson<RR<LoginResult>>(s)
            val d = result?.data
            if (d != null) {
                globalVM.account.value = Account(d.uid, d.username, d.token)
                getUserInfo()
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Delegates entirely to logout. No request is sent from here.
     */
    fun unLogin() {
        logout()
    }

    /**
     * Binding and unbinding use the same "bound_mobile" api. Only "type" differs: "1" here, "2" in
     * unBindMobile.
     */
    fun bindMobile(phone: String, code: String, cb: (Boolean, String) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "bound_mobile"
            params["code"] = code
            params["mobile"] = phone
            params["type"] = "1"
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                cb(true, "绑定手机成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })
    }

    fun unBindMobile(phone: String, code: String, cb: (Boolean, String) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "bound_mobile"
            params["code"] = code
            params["mobile"] = phone
            params["type"] = "2"
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                cb(true, "解绑手机成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })
    }

    /**
     * Shares "modify_pwd" with modifyPasswordByRawPwd. This variant proves identity with an SMS
     * code and phone number instead of the old password.
     */
    fun modifyPassword(code: String, phone: String, newPwd: String, cb: (Boolean, String) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "modify_pwd"
            params["code"] = code
            params["mobile"] = phone
            params["password"] = newPwd
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                cb(true, "修改密码成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })
    }

    /**
     * Sends the old password instead of a code and phone number. The new password uses the same
     * "password" key in both variants.
     */
    fun modifyPasswordByRawPwd(rawPwd: String, newPwd: String, cb: (Boolean, String) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "modify_pwd"
            params["password"] = newPwd
            params["old_password"] = rawPwd
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                cb(true, "修改密码成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })
    }
    /**
     * On success only cb is called. The shared account and userInfo are not cleared here.
     */
    fun destroyUser(pwd: String, cb: (Boolean, String) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "user_shield"
            params["pwd"] = pwd
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                cb(true, "注销成功")
            } else cb(false, r?.msg ?: "请求错误.")
        }, {
            cb(false, it.message ?: "")
        })
    }
}
