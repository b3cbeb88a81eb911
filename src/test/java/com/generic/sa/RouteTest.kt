/*
 * Checks back handling: tapping 搜索游戏 leaves the main page, one back returns to tab1, and a second
 * back on the main page finishes the activity.
 */
package com.generic.sa

import org.junit.Assert.assertTrue
import org.junit.Test

class RouteTest : AppTest() {
    private val home get() = App.app.getString(R.string.tab1)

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
}
