package com.generic.sa.page.integral

import androidx.activity.compose.setContent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.generic.sa.AppTest
import com.generic.sa.page.integral.v.IntegralPage
import com.generic.sa.page.integral.vm.IntegralViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.stub.Store
import com.github.zsoltk.compose.router.BackStack
import com.github.zsoltk.compose.router.Router
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** IntegralPage has no route: MainActivity shows it on a back stack of its own, while Main is on top. */
class IntegralPageTest : AppTest() {
    private lateinit var bs: BackStack<PageRoute>
    private val vm = IntegralViewModel()
    private lateinit var user: Store.User

    @Before
    fun open() {
        launch(passSplash = false)
        user = loginNewUser()
        scenario.onActivity { a ->
            a.setContent {
                Router<PageRoute>("t", PageRoute.Main) {
                    bs = it
                    if (it.last() == PageRoute.Main) IntegralPage(it, vm)
                }
            }
        }
    }

    private fun waitCount(text: String, count: Int) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().size == count }

    private fun waitToast(text: String) = rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun signInShowsTheDayAndMyPointsAndTheMallOpensTheCouponCentre() {
        waitText("您已连续签到0天, 累计签到0天")
        rule.onNodeWithText("签到").performClick()
        waitText("您已连续签到1天, 累计签到1天")
        waitText("+10")
        waitText("10")
        rule.onNodeWithText("积分商城").performScrollTo().performClick()
        rule.runOnIdle { assertEquals(PageRoute.CouponCenter, bs.last()) }
    }

    @Test
    fun aTaskLeadsToItsPageUntilDoneThenItsRewardIsTakenOnce() {
        waitCount("去完成", 4)
        rule.onAllNodesWithText("去完成")[0].performScrollTo().performClick()
        rule.runOnIdle { assertEquals(PageRoute.RealSigner, bs.last()) }
        user.realName = "张三"
        user.idcard = "110101199001011234"
        rule.runOnIdle { bs.pop() }
        waitText("领取")
        rule.onNodeWithText("领取").performScrollTo().performClick()
        waitText("已完成")
        waitText("50")
        rule.onNodeWithText("已完成").performScrollTo().performClick()
        waitToast("已完成")
        assertEquals(listOf("实名认证"), Store.ledger(user).map { it.remark })
    }

    @Test
    fun signingTwiceOnOneDayOrTakingARewardTwiceIsRefused() {
        waitText("您已连续签到0天, 累计签到0天")
        rule.onNodeWithText("签到").performClick()
        waitText("您已连续签到1天, 累计签到1天")
        rule.onNodeWithText("签到").performClick()
        waitToast("今日已签到")
        assertEquals(10, user.points)

        user.nickname = "小明"
        rule.runOnIdle { vm.getReward(2) }
        waitToast("领取成功")
        rule.runOnIdle { vm.getReward(2) }
        waitToast("奖励已领取")
        assertEquals(listOf(50, 10), Store.ledger(user).map { it.amount })
    }
}
