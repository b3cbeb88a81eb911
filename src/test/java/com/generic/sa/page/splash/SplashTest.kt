package com.generic.sa.page.splash

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.generic.sa.App
import com.generic.sa.AppTest
import com.generic.sa.BuildConfig
import com.generic.sa.R
import com.generic.sa.page.topic.openRoute
import com.generic.sa.page.topic.webUrl
import com.generic.sa.route.PageRoute
import com.generic.sa.stub.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class SplashTest : AppTest() {
    private fun s(id: Int) = App.app.getString(id)

    private fun tap(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        rule.waitForIdle()
    }

    @After
    fun normalChannel() {
        App.channelId = BuildConfig.CHANNEL
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun skipEndsTheSplashOnTheMainPageAndBackDoesNotReturnToIt() {
        rule.mainClock.autoAdvance = false
        launch(passSplash = false)
        click(s(R.string.pass))
        rule.mainClock.advanceTimeBy(500) // the countdown ends only after 2 s
        assertTrue(has(s(R.string.tab1)))
        rule.mainClock.autoAdvance = true
        back()
        assertFalse(has(s(R.string.pass)))
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun gameSplashLinksPrivacyAndAgeThenStartsTheApp() {
        App.channelId = "ab2288002"
        launch(passSplash = false)
        waitText("【防沉迷提醒】")
        assertFalse(has(s(R.string.pass)))
        tap("privacy")
        waitText("隐私保护协议")
        assertEquals("file:///android_asset/policy.html", webUrl())
        tap("back")
        waitText("【防沉迷提醒】")
        tap("age")
        waitText("适龄提醒：年满16周岁")
        back()
        click("开始使用")
        waitText(s(R.string.tab1))
    }

    @Test
    fun consentLinksShowPrivacyAndProtocolAndBackAsksConsentAgain() {
        launch(consent = false)
        click("《隐私政策》")
        waitText("隐私保护协议")
        assertEquals("file:///android_asset/policy.html", webUrl())
        tap("back")
        waitText("个人信息保护提示")
        assertEquals(0, App.vm.lceState.intValue)
        click("《用户协议》")
        waitText("用户注册协议")
        assertEquals("file:///android_asset/agreement.html", webUrl())
        tap("back")
        waitText("个人信息保护提示")
    }

    @Test
    fun fcmPolicyShowsItsTextAndBackPops() {
        val bs = openRoute(PageRoute.FCMPolicy)
        waitText("防沉迷政策")
        assertEquals("file:///android_asset/fcm.html", webUrl())
        assertTrue(App.app.assets.open("fcm.html").reader().readText().contains("实名认证"))
        tap("back")
        rule.runOnIdle { assertEquals(PageRoute.Main, bs.last()) }
    }

    @Test
    fun webPageLoadsItsAddressAndBackPops() {
        PageRoute.Web.url = ApiServer.BASE + "files/service.html"
        val bs = openRoute(PageRoute.Web)
        assertEquals(PageRoute.Web.url, webUrl())
        tap("back")
        rule.runOnIdle { assertEquals(PageRoute.Main, bs.last()) }
    }
}
