/*
 * Gives every app test the same setup. The compose rule finds nodes in whatever activity is
 * running, and startServer brings up ApiServer before each test. launch opens MainActivity, while
 * the helpers wait for text, tap, go back or log in. Each helper waits for idle, so the next step
 * sees the result.
 */
package com.generic.sa

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.stub.ApiServer
import com.generic.sa.stub.Store
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the app's tests: the API stand-in, MainActivity, and the steps most jobs begin with.
 * The main looper runs on its own thread (robolectric.properties), so the answers of the server reach
 * the pages while a test waits. All tests share one sandbox: ObjectBox's native library and the
 * server's port can be taken only once in a JVM.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * An empty compose rule starts no activity itself; launch supplies one through
     * ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun startServer() = ApiServer.start()

    @After
    fun closeActivity() {
        // Tests that never call launch, or that start another activity directly, leave scenario
        // unset, so closing is skipped for them.
        if (::scenario.isInitialized) scenario.close()
    }

    /** Starts MainActivity with the first-start consent given (or not), and waits past the splash. */
    fun launch(consent: Boolean = true, passSplash: Boolean = true) {
        // A stored init_alert_privacy flag keeps the first-start consent dialog away;
        // MainActivityTest checks that tapping 同意 writes it.
        if (consent) App.kv.putBoolean("init_alert_privacy", true)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The tab1 label marks the main page, so waiting for it waits out the splash, up to 5
        // seconds by default.
        if (passSplash) waitText(App.app.getString(R.string.tab1))
    }

    fun has(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitText(text: String, substring: Boolean = false, ms: Long = 5000) =
        rule.waitUntil(ms) { has(text, substring) }

    fun click(text: String, substring: Boolean = false) {
        waitText(text, substring)
        // Several nodes can share a text; the first match is tapped, and only after it has
        // appeared.
        rule.onAllNodesWithText(text, substring).onFirst().performClick()
        rule.waitForIdle()
    }

    fun back() {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /** A new user of the stand-in, logged in through the app's own login. */
    fun loginNewUser(points: Int = 0, mobile: String? = null): Store.User {
        // nanoTime modulo 100000000 adds up to eight digits, giving each call a name that is
        // practically fresh.
        val user = Store.addUser("user${System.nanoTime() % 100000000}", "123456", mobile)
        if (points > 0) Store.points(user, points, "测试")
        UserViewModel().login(user.username, "123456")
        // Login runs asynchronously; the user counts as logged in once App.vm.userInfo carries
        // this username.
        rule.waitUntil(5000) { App.vm.userInfo.value?.username == user.username }
        return user
    }
}
