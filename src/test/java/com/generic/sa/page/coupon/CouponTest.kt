/*
 * Tests coupons through the UI, using CouponApi and Store as the server's state. It covers a
 * game's coupons reached from its detail page, and my coupons across the 未使用, 已使用 and 已过期 tabs
 * with paging. It also covers the coupon centre, which openCentre reaches by composing
 * IntegralPage under a Router of the test's own. bs captures that Router's back stack so a test
 * can push routes onto it.
 */
package com.generic.sa.page.coupon

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.generic.sa.App
import com.generic.sa.AppTest
import com.generic.sa.BuildConfig
import com.generic.sa.R
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.page.integral.v.IntegralPage
import com.generic.sa.route.PageRoute
import com.generic.sa.route.routeContent
import com.generic.sa.stub.CouponApi
import com.generic.sa.stub.Store
import com.github.zsoltk.compose.router.BackStack
import com.github.zsoltk.compose.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A game's coupons (from its detail page), my coupons (from the me tab) and the coupon centre. */
class CouponTest : AppTest() {
    /**
     * Set only by openCentre, inside the Router lambda, each time that lambda composes.
     */
    private lateinit var bs: BackStack<PageRoute>

    private fun waitToast(text: String) = rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == text }

    private fun openGameCoupons(game: String) {
        waitText(game)
        // The game may sit below the visible area, so it is scrolled into view before the tap.
        rule.onAllNodesWithText(game).onFirst().performScrollTo().performClick()
        // Matched as a substring, so the label may carry extra text around 去领券.
        click("去领券", true)
        waitText("我的礼券")
    }

    @Test
    fun aGamesCouponsAreClaimedShownUnderMineAndNotUnderAnotherGame() {
        assumeTrue(BuildConfig.HOME == 0)
        launch()
        loginNewUser()
        openGameCoupons("龙域征途")
        waitText("·仅限龙域征途使用")
        click("领取")
        waitToast("领取成功")
        click("我的礼券")
        waitText("龙域征途5元代金券")
        back()
        // The page loads its coupons again; under the test's effect dispatcher a load that the next back cancels may
        // still land after the page has cleared its list, so the test waits for the load (领取 shows only here).
        waitText("领取")
        back()
        back()
        openGameCoupons("三国志·霸业")
        waitText("·仅限三国志·霸业使用")
        // Coupons shown for 龙域征途 must not appear on another game's list.
        assertFalse(has("·仅限龙域征途使用"))
    }

    @Test
    fun myCouponsShowTheThreeTabsPageByPageAndHowToUseThem() {
        assumeTrue(BuildConfig.HOME == 0)
        launch()
        val user = loginNewUser()
        // Twelve unused claims of coupon 11 are more than the ten that the first page loads, so
        // the list has to page.
        repeat(12) { CouponApi.claims.add(CouponApi.Claim(user.uid, bean("11"), Store.now(), null)) }
        // One used claim of coupon 1 fills the 已使用 tab.
        CouponApi.claims.add(CouponApi.Claim(user.uid, bean("1"), Store.now(), null, used = true))
        // The fourth argument lies before Store.now(), which puts coupon 3's claim under 已过期.
        CouponApi.claims.add(CouponApi.Claim(user.uid, bean("3"), Store.now(), Store.now() - 60))
        click(App.app.getString(R.string.tab5))
        click(App.app.getString(R.string.my_coupon))
        waitText("未使用")
        waitText("通用5元代金券")
        var vm: CouponViewModel? = null
        // The activity-scoped CouponViewModel lets the test follow couponList1 while the page
        // loads.
        scenario.onActivity { vm = ViewModelProvider(it)[CouponViewModel::class.java] }
        rule.waitUntil(5000) { vm!!.couponList1.size == 10 }
        val list = rule.onNode(hasScrollToIndexAction())
        // Scrolling to index 9, the last loaded item, and then swiping up asks for the next page,
        // which takes the count from 10 to 12.
        list.performScrollToIndex(9)
        list.performTouchInput { swipeUp() }
        rule.waitUntil(5000) { vm!!.couponList1.size == 12 }

        click("已使用")
        waitText("龙域征途5元代金券")
        click("已过期")
        waitText("三国志·霸业8元代金券")
        click("使用方法 >")
        waitText("有效期")
        click("我知道了")
        rule.waitUntil(5000) { !has("我知道了") }
    }

    /**
     * The coupon centre (积分商城) for a new user with [points]. Only IntegralPage opens it, and no route shows
     * IntegralPage: it is composed in MainActivity on a back stack of its own, the app's routes above it.
     */
    private fun openCentre(points: Int): Store.User {
        launch()
        val user = loginNewUser(points)
        scenario.onActivity {
            // setContent swaps out the app's composition; the Router keeps its own back stack,
            // started at Main.
            it.setContent {
                Router<PageRoute>("t", PageRoute.Main) { s ->
                    bs = s
                    if (s.last() == PageRoute.Main) IntegralPage(s) else routeContent(s)
                }
            }
        }
        waitText("积分商城")
        // The first 积分商城 node may be off-screen, so it is scrolled to before the tap.
        rule.onAllNodesWithText("积分商城").onFirst().performScrollTo().performClick()
        waitText("通用20元代金券")
        return user
    }

    /** Taps 兑换 on the n-th coupon: 0 通用5元代金券 (50 points), 1 通用20元代金券 (200 points, one in stock). */
    private fun buy(n: Int) {
        rule.onAllNodesWithText("兑换")[n].performClick()
        rule.waitForIdle()
    }

    private fun bean(id: String) = CouponApi.coupons.first { it.coupon_id == id }

    @Test
    fun aCouponBoughtWithPointsGoesUnderMyCoupons() {
        val user = openCentre(120)
        // Read before buying. The centre shows 200 minus the coupons handed out, so with get_count
        // 5 the label after one purchase reads 剩余:194.
        val got = bean("11").get_count!!.toInt()
        buy(0)
        waitToast("领取成功")
        // 120 points less the 50 that coupon 11 costs leave 70.
        assertEquals(70, user.points)
        waitText("剩余:${200 - got - 1}")
        // runOnIdle pushes on the UI thread once composition has settled, and MyCoupon then
        // renders through routeContent.
        rule.runOnIdle { bs.push(PageRoute.MyCoupon) }
        waitText("通用5元代金券")
    }

    @Test
    fun aCouponWithoutThePointsIsRefused() {
        // 150 points fall short of the 200 that the second coupon costs.
        openCentre(150)
        buy(1)
        waitToast("积分不足")
    }
}
