package com.generic.sa

import com.generic.sa.route.PageRoute
import com.generic.sa.route.jumpAction
import com.github.zsoltk.compose.router.BackStack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RouteTest : AppTest() {
    private val home get() = App.app.getString(R.string.tab1)
    private val changXiao get() = App.app.getString(R.string.changxiaohao)

    @Test
    fun aTapOpensItsPageBackReturnsAndBackOnMainLeaves() {
        launch()
        click("搜索游戏")
        rule.waitUntil(5000) { !has(home) }
        back()
        waitText(home)
        back()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aRouteThatNeedsLoginOpensLoginUntilSomebodyIsLoggedIn() {
        launch()
        click(changXiao)
        waitText("登录即同意")
        back()
        loginNewUser()
        click(changXiao)
        rule.waitUntil(5000) { !has(home) && has(changXiao) }
        assertFalse(has("登录即同意"))
    }

    @Test
    fun anHttpActionOpensTheWebPageWithThatAddress() {
        val bs = BackStack<PageRoute>(PageRoute.Main)
        jumpAction(bs, "http://127.0.0.1/page.html")
        assertEquals(PageRoute.Web, bs.last())
        assertEquals("http://127.0.0.1/page.html", PageRoute.Web.url)
    }
}
