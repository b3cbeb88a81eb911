// The stand-in for the app's API server: the account calls of page/user/vm/UserViewModel.
package com.generic.sa.stub

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter

/**
 * login(username, password) → {uid, token, username}; get_userinfo → UserInfo;
 * mobile_register(mobile, password, code) → as login; get_code(mobile, is_check: 1 register, 2 other);
 * cert_add(real_name, idcard); get_user_integral → {integral}; user_nick_apply(nickname);
 * user_icon_apply(file upload_user_icon) → {user_icon}; bound_mobile(mobile, code, type: 1 bind, 2 unbind);
 * modify_pwd(mobile, code, password) by SMS, or (old_password, password) logged in; user_shield(pwd) deletes the account.
 */
object UserApi {
    private val mobileRe = Regex("1\\d{10}")

    private fun mobile(c: Call): String = c.p("mobile").also { if (!mobileRe.matches(it)) throw Refuse("手机号格式错误") }

    private fun password(c: Call): String = c.p("password").also { if (it.length < 6) throw Refuse("密码长度不能少于6位") }

    private fun login(u: Store.User) = mapOf("uid" to u.uid, "token" to Store.newToken(u), "username" to u.username)

    fun register() {
        ApiServer.handle("login") { c ->
            val u = Store.find(c.p("username"))?.takeIf { it.password == c.p("password") } ?: throw Refuse("用户名或密码错误")
            login(u)
        }
        ApiServer.handle("get_userinfo") { c ->
            val u = c.user()
            mapOf(
                "username" to u.username, "user_nickname" to u.nickname, "mobile" to u.mobile, "integral" to u.points,
                "user_icon" to u.icon, "real_name" to u.realName, "idcard" to u.idcard, "is_child" to u.isChild,
            )
        }
        ApiServer.handle("get_code") { c ->
            val m = mobile(c)
            if (c.params["is_check"] == "1" && Store.find(m) != null) throw Refuse("该手机号已注册")
            Store.sendCode(m)
            null
        }
        ApiServer.handle("mobile_register") { c ->
            val m = mobile(c)
            val pwd = password(c)
            Store.checkCode(m, c.p("code"))
            login(Store.addUser(m, pwd, m))
        }
        ApiServer.handle("cert_add") { c ->
            val u = c.user()
            val name = c.p("real_name").trim()
            val id = c.p("idcard").trim().uppercase()
            if (name.length < 2) throw Refuse("请输入正确的姓名")
            val birth = runCatching { LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()
            if (!Regex("\\d{17}[\\dX]").matches(id) || birth == null) throw Refuse("身份证号格式错误")
            u.realName = name
            u.idcard = id
            u.isChild = if (Period.between(birth, LocalDate.now()).years < 18) 1 else 0
            null
        }
        ApiServer.handle("get_user_integral") { c -> mapOf("integral" to c.user().points) }
        ApiServer.handle("user_nick_apply") { c ->
            val u = c.user()
            u.nickname = c.p("nickname").trim().ifEmpty { throw Refuse("请输入新昵称") }
            null
        }
        ApiServer.handle("user_icon_apply") { c ->
            val u = c.user()
            val bytes = c.files["upload_user_icon"] ?: throw Refuse("缺少参数 upload_user_icon")
            u.icon = Store.saveUpload("icon_${u.uid}_${System.nanoTime()}.png", bytes)
            mapOf("user_icon" to u.icon)
        }
        ApiServer.handle("bound_mobile") { c ->
            val u = c.user()
            val m = mobile(c)
            if (c.params["type"] == "2") {
                if (u.mobile != m) throw Refuse("手机号与绑定的不一致")
                Store.checkCode(m, c.p("code"))
                u.mobile = null
            } else {
                if (Store.find(m) != null) throw Refuse("该手机号已被绑定")
                Store.checkCode(m, c.p("code"))
                u.mobile = m
            }
            null
        }
        ApiServer.handle("modify_pwd") { c ->
            val pwd = password(c)
            val u = if (c.params.containsKey("code")) {
                val m = mobile(c)
                Store.checkCode(m, c.p("code"))
                Store.find(m)?.takeIf { it.mobile == m } ?: throw Refuse("该手机号未绑定账号")
            } else {
                c.user().also { if (it.password != c.p("old_password")) throw Refuse("原密码错误") }
            }
            u.password = pwd
            u.token = null
            null
        }
        ApiServer.handle("user_shield") { c ->
            val u = c.user()
            if (u.password != c.p("pwd")) throw Refuse("密码错误")
            Store.removeUser(u)
            null
        }
    }
}
