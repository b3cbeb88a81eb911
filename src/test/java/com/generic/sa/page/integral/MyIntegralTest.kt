package com.generic.sa.page.integral

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.generic.sa.App
import com.generic.sa.AppTest
import com.generic.sa.R
import com.generic.sa.page.user.m.logout
import com.generic.sa.stub.Store
import org.junit.Assert.assertFalse
import org.junit.Test

class MyIntegralTest : AppTest() {
    @Test
    fun myPointsListIncomeAndExpensePagedAsTheListScrollsAndCloseWhenLoggedOut() {
        launch()
        val user = loginNewUser()
        (1..12).forEach { Store.points(user, it, "收入$it") }
        Store.points(user, -3, "游戏兑换")
        click(App.app.getString(R.string.tab5))
        click(App.app.getString(R.string.my_integral))
        waitText("收入12")
        val list = rule.onNode(hasScrollToIndexAction())
        list.performScrollToIndex(9)
        waitText("收入3")
        assertFalse(has("收入2"))
        list.performTouchInput { swipeUp() }
        rule.waitUntil(5000) { runCatching { list.performScrollToIndex(11) }.isSuccess }
        waitText("收入1")

        click("我的支出")
        waitText("游戏兑换")
        waitText("-3")

        rule.runOnIdle { logout() }
        rule.waitUntil(5000) { !has("我的支出") }
    }
}
