package com.generic.sa.page.main

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import com.generic.sa.AppTest
import com.generic.sa.BuildConfig
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The home page variants 1, 2 and 3, each in a build made with it (mvn -B test -Dhome=N
 * -Dtest=HomeVariantTest); left out of the default run, whose HOME is 0.
 */
class HomeVariantTest : AppTest() {
    private fun open(text: String) {
        waitText(text)
        rule.onAllNodesWithText(text).onFirst().performScrollTo().performClick()
        rule.waitForIdle()
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun variantStartsAndOpensAGameFromItsHomeList() {
        launch()
        val (titles, game) = when (BuildConfig.HOME) {
            1 -> listOf("限时概率守护发售，限量时间开放", "游戏抢订", "游戏排行榜") to "卡牌英雄传"
            2 -> listOf("热门新游", "精品推荐", "超高人气手游") to "卡牌英雄传"
            else -> listOf("热门\n新游", "附近人都在玩") to "# 卡牌英雄传 #"
        }
        titles.forEach { waitText(it) }
        if (BuildConfig.HOME == 1) {
            // the recommended games after the first four keep the server's order
            val tops = listOf("魔域传说", "剑影江湖", "神域之门").map { rule.onAllNodesWithText(it).onLast().getBoundsInRoot().top }
            assertEquals(tops.sorted(), tops)
        }
        if (BuildConfig.HOME == 2) {
            lateinit var vm: HomeViewModel
            scenario.onActivity { vm = ViewModelProvider(it)[HomeViewModel::class.java] }
            val list = rule.onAllNodes(hasScrollToKeyAction()).onFirst()
            // with 14 games, the 13th and 14th show in the band after the first twelve
            scenario.onActivity { vm.gameData2.addAll(vm.gameData2.map { g -> g.copy(gamename = g.gamename + "2") }) }
            list.performScrollToKey("item3")
            waitText(vm.gameData2[13].gamename!!)
            // with 28, the second ad stands between the 20th and the 21st game
            scenario.onActivity { vm.gameData2.addAll(vm.gameData2.map { g -> g.copy(gamename = g.gamename + "3") }) }
            list.performScrollToKey("ad1")
            waitText(vm.gameData2[20].gamename!!)
            val above = rule.onNodeWithText(vm.gameData2[19].gamename!!).getBoundsInRoot().bottom
            val below = rule.onNodeWithText(vm.gameData2[20].gamename!!).getBoundsInRoot().top
            rule.onRoot().performTouchInput { click(Offset(centerX, ((above + below) / 2).toPx())) }
            waitText("点击查看游戏介绍", true)
            assertEquals(vm.adData[1].jump_target, PageRoute.GameDetail.info?.gameid.toString())
            back()
            waitText(titles[0])
            rule.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToIndex(0)
        }
        open(game)
        waitText("点击查看游戏介绍", true)
        assertEquals("卡牌英雄传", PageRoute.GameDetail.info?.gamename)
    }
}
