package com.generic.sa.page.user

import android.app.AlertDialog
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import com.generic.sa.App
import com.generic.sa.LoginActivity
import com.generic.sa.page.user.m.logout
import com.generic.sa.stub.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The input checks and refusals of the account pages, grouped by page. */
class UserChecksTest : UserTest() {
    /**
     * The delete-account tests press this after 确认注销, and the password refusal toast appears only
     * once the dialog is confirmed.
     */
    private fun confirmDialog() =
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()

    /** Gives a request that the page may have sent time to reach the stand-in. */
    private fun settle() {
        // The sleep gives real time for a request on another thread and waitForIdle lets the UI
        // catch up, so asserting that no toast appeared is meaningful rather than early.
        Thread.sleep(300)
        rule.waitForIdle()
    }

    @Test
    fun loginOverlayChecksTheBoxTheConsentAndTheFieldsThenClosesWithLoginActivity() {
        // The nanoTime suffix keeps the name unique among users already in the Store. The saved
        // login values fill the overlay's fields, which is why the username is awaited below.
        val u = Store.addUser("u" + System.nanoTime(), "123456", null)
        App.kv.putString("login_username", u.username)
        App.kv.putString("login_password", "123456")
        launch()
        lateinit var loginActivity: LoginActivity
        // This LoginActivity is built only so the test can check later that a successful login
        // finishes it.
        scenario.onActivity { loginActivity = Robolectric.buildActivity(LoginActivity::class.java).create().get() }
        App.vm.lceState.intValue = -1
        waitText(u.username)
        click("立即登录")
        toast("请先阅读并勾选隐私政策和用户服务协议.")
        tick()
        // The consent flag is cleared only after the box is ticked, so the next refusal concerns
        // the privacy policy and not the tick box.
        App.kv.putBoolean("init_alert_privacy", false)
        click("立即登录")
        toast("由于您未同意 我们的隐私协议政策 ,您将无法使用我们的用户功能.")
        App.kv.putBoolean("init_alert_privacy", true)
        // An emptied field 1 draws the same toast as wrong credentials.
        type(1, "")
        click("立即登录")
        toast("用户名或密码不正确")
        type(1, "123456")
        click("立即登录")
        waitUntil { App.vm.userInfo.value != null && !has("立即登录") }
        assertTrue(loginActivity.isFinishing)
        assertTrue(App.kv.getString("account")!!.contains(u.token!!))
    }

    @Test
    fun registerChecksTheNumberConsentFieldsAndCode() {
        val m = newMobile()
        launch()
        me()
        meTap("消息中心")
        click("快速注册")
        click("立即注册")
        toast("请先阅读并勾选隐私政策和用户服务协议.")
        tick()
        // All three are refused before any request: ten digits, eleven digits starting with 2, and
        // eleven characters with a letter.
        for (bad in listOf("1380000000", "23800000000", "1380000000a")) {
            type(0, bad)
            click("获取验证码")
            toast("请输入正确的手机号")
        }
        // Here the refusal is the server's message after the 发送失败 prefix, because the number is
        // already registered.
        type(0, Store.addUser(m, "123456", m).username)
        click("获取验证码")
        toast("发送失败 : 该手机号已注册")
        val n = newMobile()
        App.kv.putBoolean("init_alert_privacy", false)
        click("立即注册")
        toast("由于您未同意 我们的隐私协议政策 ,您将无法使用我们的用户功能.")
        App.kv.putBoolean("init_alert_privacy", true)
        type(0, "")
        click("立即注册")
        toast("用户名或密码不正确")
        type(0, n)
        // The first attempt is refused by the page as 验证码不正确. The second attempt gets the server's
        // 验证码错误.
        type(2, "abc123")
        click("立即注册")
        toast("验证码不正确")
        type(1, "000000")
        click("立即注册")
        toast("验证码错误")
        assertNull(Store.find(n))
    }

    @Test
    fun realNameIsAskedAsAnOverlayOnChannelAb2288005() {
        val channel = App.channelId
        try {
            launch()
            // The channel is set only after launch, and the finally block restores it so other
            // tests see the usual channel.
            App.channelId = "ab2288005"
            loginNewUser()
            waitText("应国家相关法律，请进行实名认证：")
            assertEquals(-2, App.vm.lceState.intValue)
            type(0, "张三")
            type(1, "110101199001011234")
            click("确认提交")
            waitUntil { App.vm.lceState.intValue == 1 && App.vm.userInfo.value?.idcard == "110101199001011234" }
        } finally {
            App.channelId = channel
        }
    }

    @Test
    fun bindPhoneChecksTheNumberAndTheCode() {
        val other = newMobile()
        val b = newMobile()
        Store.addUser(other, "123456", other)
        launch()
        val u = loginNewUser()
        me()
        meTap("绑定手机")
        // The reset makes the count below cover only the two send attempts. One toast means the
        // ten-digit attempt showed none.
        ShadowToast.reset()
        // 10 digits send nothing: a request would hold the next one back or toast the server's refusal
        type(0, b.dropLast(1))
        click("获取验证码")
        type(0, other)
        click("获取验证码")
        waitUntil { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        assertEquals(1, ShadowToast.shownToastCount())
        ShadowToast.reset()
        type(0, b)
        click("获取验证码")
        code(b)
        // a code under 4 characters is not sent, so no refusal is toasted
        type(1, "123")
        click("确认绑定")
        settle()
        assertNull(ShadowToast.getTextOfLatestToast())
        type(1, "000000")
        click("确认绑定")
        toast("验证码错误")
        // Both failed code attempts leave the user without a bound mobile.
        assertNull(u.mobile)
    }

    @Test
    fun unbindShowsAStoredNumberShorterThanElevenCharacters() {
        launch()
        // A five-character mobile still shows its first characters followed by the **** mask.
        loginNewUser(mobile = "10086")
        me()
        meTap("绑定手机")
        waitText("确认解绑")
        assertTrue(has("100") && has("****"))
    }

    @Test
    fun changePasswordChecksLengthsMatchAndTheOldPassword() {
        launch()
        me()
        meTap("消息中心")
        click("忘记密码")
        val u = loginNewUser()
        click("确认修改")
        toast("请输入正确的原密码")
        type(0, "123456")
        // The checks run in order: five characters, then an empty confirmation, then a mismatch,
        // and finally a wrong old password. Only the last reaches the server, and the password
        // stays 123456.
        type(1, "12345")
        click("确认修改")
        toast("请输入正确的新密码")
        type(1, "abcdef")
        click("确认修改")
        toast("请输入正确的新密码")
        type(2, "abcdeg")
        click("确认修改")
        toast("两次输入的新密码不一致")
        type(2, "abcdef")
        type(0, "654321")
        click("确认修改")
        toast("原密码错误")
        assertEquals("123456", u.password)
    }

    @Test
    fun changePasswordBySmsNeedsABoundMobileACodeAndALength() {
        launch()
        loginNewUser()
        me()
        meTap("系统设置")
        click("修改密码")
        toast("未绑定手机,暂时不支持修改密码")
        // The first user has no mobile. A second user with one is needed to reach the code and
        // length checks.
        logout()
        val u = loginNewUser(mobile = newMobile())
        click("修改密码")
        click("确认修改")
        toast("请输入正确的验证码")
        type(0, "1234")
        type(1, "12345")
        click("确认修改")
        toast("请输入正确的新密码")
        type(1, "abcdef")
        click("确认修改")
        toast("验证码错误")
        assertEquals("123456", u.password)
    }

    @Test
    fun settingsAskANicknameAndShowLoginWhenLoggedOut() {
        launch()
        loginNewUser()
        me()
        meTap("系统设置")
        click("昵称")
        click("确定")
        toast("请输入新昵称")
        click("取消")
        waitUntil { !has("修改昵称") }
        click("退出登录")
        waitText("登  录")
        assertTrue(!has("昵称") && !has("修改密码"))
        click("登  录")
        waitText("立即登录")
    }

    @Test
    fun deleteAccountNeedsTheAgreementTheTickAndTheRightPassword() {
        launch()
        val u = loginNewUser()
        me()
        meTap("系统设置")
        click("注销账号 (危险,注销后账户将被删除,无法找回)")
        // Ticking before the agreement has been read is refused. Setting read_delete afterwards
        // lets the tick hold.
        tick()
        toast("请先阅读《注销协议》")
        click("确认注销")
        toast("请先勾选 我已阅读并同意《注销协议》")
        App.kv.putBoolean("read_delete", true)
        tick()
        // Five characters are refused on the page. Seven characters reach the server and are
        // refused as wrong.
        type(0, "12345")
        click("确认注销")
        confirmDialog()
        toast("请输入正确的密码")
        type(0, "1234567")
        click("确认注销")
        confirmDialog()
        toast("密码错误")
        assertNotNull(Store.find(u.username))
        assertNotNull(App.vm.account.value)
    }

    @Test
    fun mePageLoggedOutAsksLoginAndCustomerServiceNeedsConsent() {
        launch()
        me()
        waitText("用户名：未登录")
        waitText("绑定手机：未绑定")
        // With consent off, customer service refuses. Real-name verification while logged out
        // leads to the login overlay.
        App.kv.putBoolean("init_alert_privacy", false)
        rule.onNode(hasContentDescription("CustomerService")).performClick()
        toast("由于您未同意 我们的隐私协议政策 ,您将无法使用我们的客服功能.")
        meTap("实名认证")
        waitText("立即登录")
    }
}
