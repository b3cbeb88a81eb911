/*
 * Drives the account jobs through the app's UI. Each test launches the app, opens the me tab and
 * reaches a page by tapping its visible texts. It fills the page's text fields by their order on
 * screen, then checks the screen, App.vm, App.kv and the records in Store. Each test makes its own
 * user, with Store.addUser, loginNewUser or a number from newMobile. Codes sent by SMS are read
 * back from Store once they have been recorded.
 */
package com.generic.sa.page.user

import android.app.AlertDialog
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.PrivacyActivity
import com.generic.sa.page.customer.BrowserActivity
import com.generic.sa.stub.CouponApi
import com.generic.sa.stub.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The account jobs of issue 7, each from MainActivity's me tab against the API stand-in. */
class UserJobsTest : UserTest() {
    @Test
    fun loginWithTheSavedNameStoresTheAccountAndLoadsTheUser() {
        // The saved password "654321" is not the user's "123456". So the first 立即登录 with the saved
        // values must end in the error toast, and the login goes through only after field 1 is
        // retyped with "123456".
        val u = Store.addUser("u" + System.nanoTime(), "123456", null)
        App.kv.putString("login_username", u.username)
        App.kv.putString("login_password", "654321")
        launch()
        me()
        meTap("消息中心")
        waitText(u.username)
        tick()
        click("立即登录")
        toast("用户名或密码错误")
        type(1, "123456")
        click("立即登录")
        waitText("用户名：${u.username}")
        // Success shows in three places: the me page's username line, App.vm's token equal to
        // Store's, and App.kv's userinfo string holding the nickname.
        assertEquals(u.token, App.vm.account.value?.token)
        assertTrue(App.kv.getString("userinfo")!!.contains(u.nickname!!))
    }

    @Test
    fun registerSendsACodeAndLogsTheNewAccountIn() {
        val m = newMobile()
        launch()
        me()
        meTap("消息中心")
        click("快速注册")
        type(0, m)
        click("获取验证码")
        toast("已发送验证码到$m")
        type(1, code(m))
        type(2, "abc123")
        tick()
        click("立即注册")
        waitText("用户名：$m")
        assertEquals("abc123", Store.find(m)!!.password)
    }

    @Test
    fun realNameIsSentAndThenShown() {
        launch()
        loginNewUser()
        me()
        meTap("实名认证")
        click("《防沉迷政策》")
        waitText("防沉迷政策")
        back()
        type(0, "张三")
        type(1, "110101199001011234")
        click("确认提交")
        // Both must hold: the me page is back, and App.vm.userInfo already carries the new
        // real_name. Tapping 实名认证 again then gives the 已实名认证 toast instead of the form.
        waitUntil { has("常用功能") && App.vm.userInfo.value?.real_name == "张三" }
        meTap("实名认证")
        toast("已实名认证")
    }

    @Test
    fun unbindThenBindAPhoneAndTheMePageShowsTheMaskedNumber() {
        val a = newMobile()
        val b = newMobile()
        launch()
        val u = loginNewUser(mobile = a)
        me()
        // Only the first three and last two digits are shown, so 13912345678 appears as
        // 139******78.
        waitText("绑定手机：" + a.take(3) + "******" + a.takeLast(2))
        meTap("绑定手机")
        // The unbind page sends the code to the bound number a without it being typed, so field 0
        // is the code. On the bind page below, field 0 is the new number b and field 1 is its
        // code.
        click("获取验证码")
        type(0, code(a))
        click("确认解绑")
        waitText("绑定手机：未绑定")
        assertNull(u.mobile)
        // The bind asks for a second code within the 60 seconds after the first, so the clock is
        // first moved past them.
        passCountDown()
        meTap("绑定手机")
        type(0, b)
        click("获取验证码")
        type(1, code(b))
        click("确认绑定")
        waitText("绑定手机：" + b.take(3) + "******" + b.takeLast(2))
        assertEquals(b, u.mobile)
        assertTrue(App.kv.getString("userinfo")!!.contains(b))
    }

    @Test
    fun changePasswordByTheOldOneForgetsTheSavedOneAndOpensLogin() {
        launch()
        me()
        meTap("消息中心")
        click("忘记密码")
        // loginNewUser runs only once the change form is open. login_password is then saved so
        // that its removal by the change can be checked.
        val u = loginNewUser()
        App.kv.putString("login_password", "123456")
        type(0, "123456")
        type(1, "abcdef")
        type(2, "abcdef")
        click("确认修改")
        waitText("立即登录")
        assertEquals("abcdef", u.password)
        assertNull(App.kv.getString("login_password"))
        assertTrue(loggedOut())
    }

    @Test
    fun changePasswordBySmsForgetsTheSavedOneAndOpensLogin() {
        // The outcome matches the test above, but the form is reached from 系统设置 and the change is
        // authorised by a code sent to m instead of by the old password.
        val m = newMobile()
        launch()
        val u = loginNewUser(mobile = m)
        App.kv.putString("login_password", "123456")
        me()
        meTap("系统设置")
        click("修改密码")
        click("获取验证码")
        type(0, code(m))
        type(1, "abcdef")
        click("确认修改")
        waitText("立即登录")
        assertEquals("abcdef", u.password)
        assertNull(App.kv.getString("login_password"))
        assertTrue(loggedOut())
    }

    @Test
    fun settingsChangeTheNicknameClearTheCacheOpenTheRecordAndLogOut() {
        launch()
        val u = loginNewUser()
        me()
        meTap("系统设置")
        click("昵称")
        type(0, "小明")
        click("确定")
        waitUntil { !has("修改昵称") }
        assertTrue(has("小明"))
        assertEquals("小明", u.nickname)
        assertTrue(App.kv.getString("userinfo")!!.contains("小明"))
        assertFalse(has("0B"))
        click("清理缓存")
        waitText("0B")
        click("APP备案码")
        // Robolectric records the started activity instead of opening it, so the check reads the
        // record-query URL from that intent's data.
        scenario.onActivity {
            assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", shadowOf(it).nextStartedActivity.dataString)
        }
        click("退出登录")
        waitText("登  录")
        assertTrue(loggedOut())
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun deleteAccountAfterReadingTheAgreementAndConfirming() {
        launch()
        val u = loginNewUser()
        me()
        meTap("系统设置")
        click("注销账号 (危险,注销后账户将被删除,无法找回)")
        click("《注销协议》")
        // The link starts PrivacyActivity, which Robolectric only records. The test launches it
        // from that intent and accepts there, and use closes it before the deletion form is filled
        // in.
        ActivityScenario.launch<PrivacyActivity>(shadowOf(MainActivity.activity).nextStartedActivity).use {
            click("我已阅读并同意，继续")
        }
        type(0, "123456")
        tick()
        click("确认注销")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { loggedOut() }
        assertNull(Store.find(u.username))
        assertNull(App.kv.getString("userinfo"))
    }

    @Test
    fun messagesAndTheirThreePagesOpenEmpty() {
        launch()
        loginNewUser()
        me()
        meTap("消息中心")
        for (t in listOf("系统消息", "客服消息", "互动消息")) {
            click(t)
            waitText("暂无数据")
            back()
            waitText("我的消息")
        }
    }

    @Test
    fun mePageShowsTheUserAndLeadsToItsEntries() {
        val m = newMobile()
        launch()
        val u = loginNewUser(points = 30, mobile = m)
        CouponApi.claims.add(CouponApi.Claim(u.uid, CouponApi.coupons.first(), Store.now(), null))
        me()
        waitText(u.nickname!!)
        waitText("用户名：${u.username}")
        waitText("绑定手机：" + m.take(3) + "******" + m.takeLast(2))
        waitText("30")
        waitUntil { has("1") }
        opens("隐私政策", "隐私保护协议")
        opens("用户协议", "用户注册协议")
        rule.onNode(hasContentDescription("CustomerService")).performClick()
        scenario.onActivity { assertEquals(BrowserActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        rule.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
        // getBoolean defaults to true, so the wait ends only once the first switch has stored
        // personalized_pushes as false.
        waitUntil { !App.kv.getBoolean("personalized_pushes", true) }
    }
}
