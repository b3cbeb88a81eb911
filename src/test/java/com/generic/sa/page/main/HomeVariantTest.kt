package com.generic.sa.page.main

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToKey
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
            // with 14 games, the 13th and 14th show in the band after the first twelve
            lateinit var last: String
            scenario.onActivity {
                val games = ViewModelProvider(it)[HomeViewModel::class.java].gameData2
                games.addAll(games.map { g -> g.copy(gamename = g.gamename + "2") })
                last = games[13].gamename!!
            }
            rule.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("item3")
            waitText(last)
            rule.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToIndex(0)
        }
        open(game)
        waitText("点击查看游戏介绍", true)
        assertEquals("卡牌英雄传", PageRoute.GameDetail.info?.gamename)
    }
}
