/*
 * Gives the account tests their steps, built on AppTest's rule, click, waitText and has. The steps
 * reach the me tab and its entries, fill text fields by their order on screen, tick the first
 * toggle, await toasts and SMS codes, and move the clock. Each wait polls with a 5-second limit
 * and lets the main thread idle between checks.
 */
package com.generic.sa.page.user

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.generic.sa.App
import com.generic.sa.AppTest
import com.generic.sa.stub.Store
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Steps of the account tests: the me tab, text fields by their order on screen, toasts, SMS codes. */
abstract class UserTest : AppTest() {
    /**
     * The result is always 11 digits: "139" and the nanosecond clock's last eight digits, padded,
     * so 1234567 gives "13901234567".
     */
    fun newMobile() = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')

    /** Opens the me tab, logged in or not. */
    fun me() {
        click("我的")
        waitText("常用功能")
    }

    /** Taps an entry of the me page, scrolled to first when it is in the scrolling part. */
    fun meTap(text: String) {
        waitText(text)
        val node = rule.onAllNodesWithText(text).onFirst()
        // runCatching swallows the failure of performScrollTo for an entry outside the scrolling
        // part, so the tap still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    /** Taps [entry] of the me page, waits for the page titled [title], and comes back. */
    fun opens(entry: String, title: String) {
        meTap(entry)
        rule.waitUntil(5000) { !has("常用功能") && has(title) }
        back()
        waitText("常用功能")
    }

    fun type(index: Int, text: String) {
        // index counts from 0, so type(2, …) waits for three fields. The text replaces whatever
        // the field held.
        rule.waitUntil(5000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        rule.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
    }

    fun tick() = rule.onAllNodes(isToggleable()).onFirst().performClick()

    /** Waits for [cond], letting the main thread run what the server's answers post to it. */
    fun waitUntil(cond: () -> Boolean) = rule.waitUntil(5000) { rule.waitForIdle(); cond() }

    /** Waits for the toast [text], then forgets it so that the same text can be awaited again. */
    fun toast(text: String) {
        waitUntil { ShadowToast.getTextOfLatestToast() == text }
        ShadowToast.reset()
    }

    /** The code that the stand-in has sent to [mobile], once it has. */
    fun code(mobile: String): String {
        waitUntil { Store.lastCode(mobile) != null }
        return Store.lastCode(mobile)!!
    }

    /** Lets the 60-second wait between two codes pass. */
    fun passCountDown() {
        // Moving the main looper's clock on by 61 seconds runs everything posted to fire within
        // them, one second past the 60-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        rule.waitForIdle()
    }

    fun loggedOut() = App.vm.account.value == null
}
