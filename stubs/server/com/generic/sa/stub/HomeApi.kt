// The stand-in for the app's API server: the home pages' data (games, banners, ads) from stubs/server/data.
package com.generic.sa.stub

/**
 * Api names for the home view-model (answers in the shapes of page/main/home/m):
 * - game_list(type: 0 or absent all, 6–13 a genre; order: new (begintime), hot, sales, else by gameid;
 *   recommend: 1 only the recommended; page from 1, size default 20) → HomeGameData {list: {data: [HomeGame], total}}
 * - game_search(gamename: part of the name, any case; page, size) → HomeGameData
 * - get_slider → HomeBannerData {slider: [Slider]}
 * - get_ad(position: optional) → HomeAdData {slider: [ADSlider]}, the ads running now
 * Genres: 6 魔幻, 7 卡牌, 8 策略, 9 三国, 10 角色, 11 回合, 12 仙侠, 13 动漫.
 */
object HomeApi {
    class Slider(val data: String?, val jumpTarget: String?, val pageType: String?)
    class Ad(val id: Long, val title: String?, val pic: String?, val jump_target: String?, val page_type: String?,
             val position: Int?, val begintime: Long?, val endtime: Long?)

    private val sliders: List<Slider> by lazy { Store.read<List<Slider>>("banners.json") }
    private val ads: List<Ad> by lazy { Store.read<List<Ad>>("ads.json") }

    private fun page(c: Call, games: List<Store.Game>): Any {
        val size = c.params["size"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val page = c.params["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        return mapOf("list" to mapOf("data" to games.drop((page - 1) * size).take(size), "total" to games.size))
    }

    fun register() {
        ApiServer.handle("game_list") { c ->
            val type = c.params["type"]?.toIntOrNull() ?: 0
            var list = Store.games.filter { type == 0 || it.types.orEmpty().contains(type) }
            if (c.params["recommend"] == "1") list = list.filter { it.recommend == 1 }
            list = when (c.params["order"]) {
                "new" -> list.sortedByDescending { it.begintime ?: 0 }
                "hot" -> list.sortedByDescending { it.hot }
                "sales" -> list.sortedByDescending { it.sales }
                else -> list.sortedBy { it.gameid }
            }
            page(c, list)
        }
        ApiServer.handle("game_search") { c ->
            val name = c.p("gamename").trim()
            page(c, Store.games.filter { name.isNotEmpty() && it.gamename.contains(name, ignoreCase = true) })
        }
        ApiServer.handle("get_slider") { mapOf("slider" to sliders) }
        ApiServer.handle("get_ad") { c ->
            val now = Store.now()
            val position = c.params["position"]?.toIntOrNull()
            mapOf("slider" to ads.filter {
                (position == null || it.position == position) && (it.begintime ?: 0) <= now && (it.endtime ?: 0).let { e -> e == 0L || e > now }
            })
        }
    }
}
