package com.generic.sa.page.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.generic.sa.App
import com.generic.sa.AppTest
import com.generic.sa.BuildConfig
import com.generic.sa.R
import com.generic.sa.page.main.home.m.Slider
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.stub.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import kotlin.math.roundToInt

/**
 * The main page's jobs with HOME at its default; the other variants: HomeVariantTest.
 */
class HomeTest : AppTest() {
    private fun s(id: Int) = App.app.getString(id)

    private fun open(text: String) {
        waitText(text)
        rule.onAllNodesWithText(text).onFirst().performScrollTo().performClick()
        rule.waitForIdle()
    }

    /** The game detail page is on top, showing [name]. */
    private fun detailOf(name: String) {
        waitText("点击查看游戏介绍", true)
        assertEquals(name, PageRoute.GameDetail.info?.gamename)
    }

    private fun startedUrl(): String? {
        var url: String? = null
        scenario.onActivity { url = shadowOf(it).nextStartedActivity?.dataString }
        return url
    }

    private fun home0() = assumeTrue(BuildConfig.HOME == 0)

    @Test
    fun tabsSwitchAndTheDownloadButtonFollowsDownloadControl() {
        home0()
        launch()
        assertEquals(BuildConfig.INDEX != 14, has(s(R.string.tab4)))
        if (BuildConfig.INDEX != 14) {
            click(s(R.string.tab4))
            waitText(s(R.string.card_new))
        }
        click(s(R.string.tab5))
        waitText("未登录")
        click(s(R.string.tab1))
        waitText(s(R.string.today_new_online))

        val control = App.downloadControl as MutableIntState
        val was = control.intValue
        fun images() = rule.onAllNodes(hasContentDescription("")).fetchSemanticsNodes().size
        try {
            control.intValue = 2
            rule.waitForIdle()
            val without = images()
            control.intValue = 3
            rule.waitForIdle()
            assertEquals(without + 1, images())
            rule.onAllNodes(hasContentDescription("")).onLast().performClick()
            assertTrue(startedUrl()!!.endsWith("files/app.apk"))
        } finally {
            control.intValue = was
        }
    }

    @Test
    fun homeListsShowTheServersGamesAndOpenThemAndTheBanners() {
        home0()
        launch()
        // newest first, then the recommended ones
        waitText("神域之门")
        waitText(s(R.string.jptj))
        waitText("龙域征途")
        waitText("上架时间：", true)
        open("神域之门")
        detailOf("神域之门")
        back()

        // a banner slide opens the game that its data names, or the browser at its address
        PageRoute.GameDetail.info = null
        val slide = SemanticsMatcher("no text") {
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }
        rule.waitUntil(5000) { rule.onAllNodes(hasClickAction() and slide).fetchSemanticsNodes().isNotEmpty() }
        rule.mainClock.autoAdvance = false // the banner's timer turns pages only while frames run
        val first = rule.onAllNodes(hasClickAction() and slide).onFirst()
        val node = first.fetchSemanticsNode()
        val pager = node.parent!!
        val offset = pager.config[SemanticsProperties.HorizontalScrollAxisRange].value() + node.positionInRoot.x - pager.positionInRoot.x
        val page = (offset / pager.size.width).roundToInt() // one wrap page at each end
        first.performClick()
        rule.mainClock.autoAdvance = true
        lateinit var data: List<Slider>
        scenario.onActivity { data = ViewModelProvider(it)[HomeViewModel::class.java].bannerData }
        val tapped = data[(page + data.size - 1) % data.size]
        if (tapped.pageType == "openBrowser") assertEquals(tapped.jumpTarget, startedUrl())
        else rule.waitUntil(5000) { PageRoute.GameDetail.info?.gameid == tapped.jumpTarget!!.toLong() }
    }

    @Test
    fun entriesAskLoginThenChangXiaoAndRenQiListGamesThatOpen() {
        home0()
        launch()
        click(s(R.string.changxiaohao))
        waitText("立即登录")
        val user = Store.addUser("u${System.nanoTime() % 100000000}", "123456", null)
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(user.username)
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("123456")
        rule.onNode(isToggleable()).performClick()
        click("立即登录")
        waitText(s(R.string.today_new_online))  // the login page goes once logged in

        click(s(R.string.changxiaohao))
        waitText("三国志·霸业")  // best sellers first
        open("剑影江湖")
        detailOf("剑影江湖")
        back()
        back()

        click(s(R.string.renqihao))
        waitText("魔域传说")  // most played first
        open("魔域传说")
        detailOf("魔域传说")
        back()
        back()

        click(s(R.string.exchange_record))
        rule.waitUntil(5000) { !has(s(R.string.today_new_online)) }
        assertTrue(has(s(R.string.exchange_record)))
    }

    @Test
    fun searchListsTheMatchingGamesAndShowsEmptyWhenNoneMatch() {
        home0()
        launch()
        click(s(R.string.search_txt))
        waitText("暂无数据")
        rule.onNode(hasSetTextAction()).performTextReplacement("三国")
        click("搜索")
        waitText("三国志·霸业")
        assertFalse(has("龙域征途"))
        open("三国志·霸业")
        detailOf("三国志·霸业")
        back()

        rule.onNode(hasSetTextAction()).performTextReplacement("没有这个游戏")
        click("搜索")
        waitText("暂无数据")
        assertFalse(has("三国志·霸业"))
    }
}
