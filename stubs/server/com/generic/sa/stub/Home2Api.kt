// The stand-in's answers for the second HomePage2 (ui/home/Home2.kt), page by page (lastest, hot, new).
package com.generic.sa.stub

/**
 * - home2(page) → [HomeBlock {name, coms, games, advertisements, news}]: hn_hot (the six most played), hb (the ads as
 *   {channel_game_id, game_name, jump_url}), game2 (the page's games: hot by hot, else newest first), hn_new (news of
 *   the newest games: {title, jump_url = gameid}), a Carousel of the recommended games and a Category per genre.
 * - home2_more(page, kind: today | news, count) → the first count ads (today) or news entries.
 */
object Home2Api {
    private fun games(page: String) =
        if (page == "hot") Store.games.sortedByDescending { it.hot } else Store.games.sortedByDescending { it.begintime ?: 0 }

    private fun ads() = Store.read<List<HomeApi.Ad>>("ads.json")
        .map { mapOf("channel_game_id" to it.id, "game_name" to it.title, "jump_url" to it.jump_target) }

    private fun news() = Store.games.sortedByDescending { it.begintime ?: 0 }
        .map { mapOf("title" to "${it.gamename}：${it.gameSummary ?: ""}", "jump_url" to "${it.gameid}") }

    fun register() {
        ApiServer.handle("home2") { c ->
            val page = c.p("page")
            listOf(
                mapOf("name" to "hn_hot", "games" to Store.games.sortedByDescending { it.hot }.take(6)),
                mapOf("name" to "hb", "advertisements" to ads()),
                mapOf("name" to "game2", "games" to games(page)),
                mapOf("name" to "hn_new", "news" to news()),
                mapOf("name" to "carousel", "coms" to "Carousel", "games" to Store.games.filter { it.recommend == 1 }),
            ) + (6..13).map { t -> mapOf("name" to "category$t", "coms" to "Category", "games" to games(page).filter { t in it.types.orEmpty() }) }
        }
        ApiServer.handle("home2_more") { c ->
            val count = c.p("count").toIntOrNull() ?: throw Refuse("count 不对")
            (if (c.p("kind") == "news") news() else ads()).take(count)
        }
    }
}
