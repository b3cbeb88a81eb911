/*
 * Tests the game detail page end to end on a fixed 360×800 dp screen. Helpers open a game from the
 * home list and tap the bottom button. They also set real-name data on the Store user and refresh
 * it, and force downloads on through App.downloadControl. Results are checked as points and claims
 * in Store, files served by ApiServer, and the apks folder under externalCacheDir.
 */
package com.generic.sa.page.game

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import com.blankj.utilcode.util.ClipboardUtils
import com.generic.sa.App
import com.generic.sa.AppTest
import com.generic.sa.BuildConfig
import com.generic.sa.R
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.page.user.m.saveLoginInfo
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.stub.ApiServer
import com.generic.sa.stub.Store
import com.lzy.okgo.OkGo
import com.lzy.okserver.OkDownload
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The game detail page (opened from the home list), the free claim, the exchange record and the download. */
@Config(qualifiers = "w360dp-h800dp")
class GameDetailTest : AppTest() {
    /**
     * Runs before each test, so every test in this class is skipped unless HOME is 0.
     */
    @Before
    fun home0() = assumeTrue(BuildConfig.HOME == 0)

    private fun open(name: String) {
        waitText(name)
        rule.onAllNodesWithText(name).onFirst().performScrollTo().performClick()
        // The intro hint shows that the detail page is open; it is matched as a substring.
        waitText("点击查看游戏介绍", true)
    }

    /** The button under the page (its text also heads the account info). */
    private fun button(text: String) {
        waitText(text)
        rule.onAllNodesWithText(text).onLast().performClick()
        rule.waitForIdle()
    }

    private fun until(done: () -> Boolean) = rule.waitUntil(5000, done)

    /**
     * Sets an adult's or, with child, a minor's name, id number and isChild on the Store user,
     * then makes the app fetch them.
     */
    private fun realName(user: Store.User, child: Boolean = false) {
        user.realName = "张三"
        user.idcard = if (child) "110101201501011234" else "110101199001011234"
        user.isChild = if (child) 1 else 0
        // Changing the Store user alone does not reach the app; getUserInfo refreshes it, and the
        // wait ends once the new idcard is in.
        UserViewModel().getUserInfo()
        until { App.vm.userInfo.value?.idcard == user.idcard }
    }

    private fun apks() = File(App.app.externalCacheDir, "apks")

    private fun withDownload(block: () -> Unit) {
        // The block runs with the value 2, and finally restores the build's DOWNLOAD_CONTROL even
        // when an assertion throws.
        val control = App.downloadControl as MutableIntState
        control.intValue = 2
        try { block() } finally { control.intValue = BuildConfig.DOWNLOAD_CONTROL }
    }

    @Test
    fun detailShowsTheGameItsCouponsIntroAndScreenshotsAndWarnsWithoutRealName() {
        launch()
        val user = loginNewUser()
        open("龙域征途")
        waitText("8.0MB | 魔幻·角色")
        assertTrue(has("共2张"))
        val intro = "《龙域征途》是一款魔幻、角色类手机游戏，画面精美，玩法丰富，支持多人同服竞技。"
        // The intro stays off-screen until the hint is tapped, and back hides it again without
        // leaving the page.
        rule.onNodeWithText(intro).assertIsNotDisplayed()
        click("点击查看游戏介绍", true)
        rule.onNodeWithText(intro).assertIsDisplayed()
        back()
        rule.onNodeWithText(intro).assertIsNotDisplayed()

        // Without real-name data the claim stops at a warning, and 我知道了 closes the 温馨提示 dialog.
        button("免费领号")
        waitText("您当前还未实名认证", true)
        click("我知道了")
        assertFalse(has("温馨提示"))
        // With a minor's id, the same button is refused with the underage notice.
        realName(user, child = true)
        button("免费领号")
        waitText("抱歉 , 您还未成年", true)
        click("我知道了")

        // A screenshot is any node whose parent scrolls horizontally; combined with
        // hasClickAction, this picks the tappable images of the strip.
        val strip = SemanticsMatcher("a screenshot") { it.parent?.config?.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) != null }
        // ScrollBy of 2000 px on the first vertical scroller brings the screenshot strip further
        // down into the tree.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).onFirst()
            .performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 2000f) }
        // Index 1 is the second screenshot, whose url ends in banner2.png.
        rule.onAllNodes(strip and hasClickAction())[1].performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals(ApiServer.BASE + "files/banner2.png", PageRoute.PreviewImage.image)
        waitText("预览")
        back()
        click("去领券", true)
        // The coupon route receives the game's id, which is 1001 for 龙域征途.
        assertEquals(1001, PageRoute.GameCouponList.gameId)
    }

    @Test
    fun freeClaimSpendsThePointsAndShowsTheAccountToCopyAndItsRecord() {
        launch()
        // 150 points less the 100 the claim costs, shown as -100积分 in the record, leave the 50
        // checked below.
        val user = loginNewUser(points = 150)
        realName(user)
        saveLoginInfo(user.username, "123456")
        open("卡牌英雄传")
        waitText("9.7MB", true)
        button("免费领号")
        waitText("领号成功")
        assertTrue(has("卡牌英雄传：卡牌题材手游", true) && has(user.username))
        assertEquals(50, user.points)
        rule.onAllNodesWithText("复制")[0].performClick()
        assertEquals(user.username, ClipboardUtils.getText().toString())
        rule.onAllNodesWithText("复制")[1].performClick()
        assertEquals("123456", ClipboardUtils.getText().toString())
        click("前往兑换记录中查看")
        waitText("-100积分")
        assertTrue(has("卡牌英雄传") && has("账号：${user.username}"))
    }

    @Test
    fun aClaimNeedsLoginAndEnoughPoints() {
        launch()
        open("卡牌英雄传")
        // Logged out, the claim button leads to 立即登录, and back returns to the detail.
        button("免费领号")
        waitText("立即登录")
        back()
        // 99 points is one short of the 100 this game costs, so the points stay at 99 and the page
        // stays open.
        val user = loginNewUser(points = 99)
        realName(user)
        button("免费领号")
        until { ShadowToast.getTextOfLatestToast() == "积分不足" }
        assertEquals(99, user.points)
        assertTrue(has("点击查看游戏介绍", true))
    }

    @Test
    fun exchangeRecordListsTheClaimsOrNothing() {
        launch()
        val user = loginNewUser(points = 300)
        click(App.app.getString(R.string.exchange_record))
        // A fresh user has no records, so the page shows 暂无数据.
        waitText("暂无数据")
        back()
        realName(user)
        var done = 0
        // exchange is called with a game id and its point cost, then reports success to the
        // callback. Each wait lets one exchange finish before the next starts, and 300 points
        // cover 100 plus 150.
        GameViewModel().exchange(1002, 100, "") { if (it) done++ }
        until { done == 1 }
        GameViewModel().exchange(1005, 150, "") { if (it) done++ }
        until { done == 2 }
        click(App.app.getString(R.string.exchange_record))
        waitText("星海指挥官")
        waitText("卡牌英雄传")
        assertFalse(has("暂无数据"))
    }

    @Test
    fun downloadFinishesAndHandsTheFileToTheInstaller() = withDownload {
        launch()
        open("龙域征途")
        button("下载游戏")
        waitText("下载完成", ms = 10000)
        // The finished file lands as the game id plus .apk in the apks folder.
        assertTrue(File(apks(), "1001.apk").length() > 6000)
        // Robolectric records the install intent instead of running it, and the intent's type is
        // the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(App.app).nextStartedActivity.type)
        // a tap on the finished download installs its file again
        button("下载完成")
        waitText("安装游戏")
        assertEquals("application/vnd.android.package-archive", shadowOf(App.app).nextStartedActivity.type)
    }

    @Test
    fun downloadPausesResumesFromWhereItStoppedAndRetriesAfterAFailure() = withDownload {
        launch()
        open("三国志·霸业")
        waitText("下载游戏")
        // Reads the whole file straight from the server, to compare with the download afterwards.
        val url = ApiServer.BASE + "files/1003.apk"
        val whole = URL(url).readBytes()
        apks().mkdirs()
        // Writing the first 1000 bytes ahead means the download has to resume from byte 1000
        // rather than from zero.
        File(apks(), "1003.apk").writeBytes(whole.copyOf(1000))
        // Task tag 1003, with the same folder and file name as the part written above.
        val task = OkDownload.request("1003", OkGo.get(url)).folder(apks().path).fileName("1003.apk")
        // the task's download waits for this lock, so the second tap finds it not yet loading
        synchronized(task) {
            button("下载游戏")
            waitText("暂停下载")
            button("暂停下载")
            waitText("开始下载")
        }
        button("开始下载")
        waitText("下载完成", ms = 10000)
        // the part kept and the rest fetched make the whole file (before its zip comment)
        val got = File(apks(), "1003.apk").readBytes()
        // A zip end record with no comment is 22 bytes, so every byte before it must match. The
        // comment write touches only that record's length field and what follows it.
        assertArrayEquals(whole.copyOf(whole.size - 22), got.copyOf(whole.size - 22))

        // remove(true) drops the task together with its file, bringing the button back to 下载游戏.
        task.remove(true)
        waitText("下载游戏")
        apks().deleteRecursively()
        // A plain file named apks stops the folder from being created, so the next download fails.
        apks().writeText("not a folder")
        button("下载游戏")
        waitText("下载失败", ms = 10000)
        // Deleting it clears the way, and tapping 下载失败 then retries to completion.
        apks().delete()
        button("下载失败")
        waitText("下载完成", ms = 10000)
        assertTrue(File(apks(), "1003.apk").exists())
    }
}
