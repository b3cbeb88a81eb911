/*
 * Tests the activities around the main page. The integrity check logs its success at launch, and
 * LoginActivity finishes after a login. PrivacyActivity loads either the policy file or the delete
 * agreement, whose accept button stores read_delete.
 */
package com.generic.sa

import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.stub.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

class ShellTest : AppTest() {
    @Test
    fun integrityCheckPassesForThisPackageAndTheAppGoesOn() {
        launch()
        // ShadowLog keeps every log line, so the success message can be read back by its tag.
        assertTrue(ShadowLog.getLogsForTag("SA").any { it.msg == "包名校验通过" })
        assertFalse(has("签名校验不通过"))
    }

    @Test
    fun loginActivityOpensOnLoginAndALoginFinishesIt() {
        val user = Store.addUser("shell${System.nanoTime() % 1000000}", "123456", null)
        lateinit var login: LoginActivity
        // LoginActivity is launched on its own, so scenario stays unset and closeActivity skips
        // it.
        ActivityScenario.launch(LoginActivity::class.java).onActivity { login = it }
        waitText("登录")
        UserViewModel().login(user.username, "123456")
        rule.waitUntil(5000) { login.isFinishing }
        assertEquals(user.username, App.vm.account.value?.username)
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun privacyActivityShowsPolicyAndTheDeleteAgreementIsStoredAsRead() {
        launch()
        scenario.onActivity { PrivacyActivity.jumpPrivacy(it) }
        // Robolectric records started intents without launching them, so the intent is taken from
        // MainActivity.activity and launched here by hand.
        val privacy = ActivityScenario.launch<PrivacyActivity>(shadowOf(MainActivity.activity).nextStartedActivity)
        privacy.onActivity {
            val web = it.window.decorView.findViewById<WebView>(R.id.web_view)
            assertEquals("file:///android_asset/policy.html", shadowOf(web).lastLoadedUrl)
        }
        privacy.close()
        scenario.onActivity { PrivacyActivity.jumpPolicy(it, true) }
        ActivityScenario.launch<PrivacyActivity>(shadowOf(MainActivity.activity).nextStartedActivity)
        waitText("注销协议")
        click("我已阅读并同意，继续")
        assertTrue(App.kv.getBoolean("read_delete", false))
    }
}
