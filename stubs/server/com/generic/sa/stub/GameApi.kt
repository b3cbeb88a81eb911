// The stand-in for the app's API server: the game detail and the free claim (免费领号) of page/main/game/vm/GameViewModel.
package com.generic.sa.stub

/**
 * - game_detail(gameid) → GameData {gameid, gamename, gameicon, gameDownloadUrl, clientSize (MB), genreStr,
 *   gameDescription, gameSummary, couponAmount, couponNum (CouponApi.summary), screenshot: [url], cardlist (CardApi.cardlist)}
 * - exchange(gameid) logged in, real name given, not under age: spends the game's integral and records the claimed
 *   account (the user's own, to log into the game with)
 * - exchange_record logged in → [{gameicon, gamename, username, integral, add_time}], newest first
 */
object GameApi {
    class Record(val gameicon: String?, val gamename: String, val username: String, val integral: Int, val add_time: Long)

    private val genres = mapOf(6 to "魔幻", 7 to "卡牌", 8 to "策略", 9 to "三国", 10 to "角色", 11 to "回合", 12 to "仙侠", 13 to "动漫")
    private val records = HashMap<Long, MutableList<Record>>()

    private fun game(c: Call) = Store.game(c.p("gameid").toLongOrNull() ?: 0) ?: throw Refuse("游戏不存在")

    fun register() {
        ApiServer.handle("game_detail") { c ->
            val g = game(c)
            mapOf(
                "gameid" to g.gameid, "gamename" to g.gamename, "gameicon" to g.gameicon, "gameDownloadUrl" to g.gameDownloadUrl,
                "clientSize" to g.clientSize?.removeSuffix("M"), "genreStr" to g.types.orEmpty().mapNotNull { genres[it] }.joinToString("·"),
                "gameDescription" to g.gameDescription, "gameSummary" to g.gameSummary,
                "screenshot" to listOfNotNull(g.screenshot1, g.screenshot2, g.screenshot3, g.screenshot4, g.screenshot5),
                "cardlist" to CardApi.cardlist(g.gameid),
            ) + CouponApi.summary(g.gameid)
        }
        ApiServer.handle("exchange") { c ->
            val u = c.user()
            val g = game(c)
            if (u.realName.isNullOrEmpty() || u.idcard.isNullOrEmpty()) throw Refuse("请先实名认证")
            if (u.isChild == 1) throw Refuse("未成年人不能兑换")
            val integral = g.integral ?: 0
            synchronized(records) {
                if (integral > 0) Store.points(u, -integral, "免费领号-${g.gamename}")
                records.getOrPut(u.uid) { ArrayList() }.add(Record(g.gameicon, g.gamename, u.username, integral, Store.now()))
            }
            null
        }
        ApiServer.handle("exchange_record") { c ->
            val u = c.user()
            synchronized(records) { records[u.uid].orEmpty().reversed() }
        }
    }
}
