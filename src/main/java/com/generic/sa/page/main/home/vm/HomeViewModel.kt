/*
 * Fetches the home screens' data and holds it as Compose state. Banners, ads, four fixed game
 * lists, the genre list and the search list are snapshot lists. The second home layout is kept in
 * MutableStateFlows of maps keyed by page name. Every request runs through launch and replaces its
 * target only when the answer isOk, so a failed call leaves the earlier data showing. Every game
 * list that arrives is also written to AppObjectBox. h2Lazy is a single LoadState shared by
 * getGamesHome2 and h2More, so it does not track overlapping loads separately.
 */
package com.generic.sa.page.main.home.vm

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.MutableLiveData
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.db.AppObjectBox
import com.generic.sa.page.main.home.m.ADSlider
import com.generic.sa.page.main.home.m.HomeAdData
import com.generic.sa.page.main.home.m.HomeBannerData
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.m.HomeGameData
import com.generic.sa.page.main.home.m.Slider
import com.generic.sa.ui.home.HomeItemA
import com.generic.sa.ui.home.HomeItemN
import com.generic.sa.ui.home.LoadState
import com.generic.sa.utils.CacheHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** A block of a HomePage2 page (the second overload): hn_hot, hb, game2, hn_new, or a Category/Carousel (coms). */
data class HomeBlock(
    var name: String? = null,
    var coms: String? = null,
    var games: List<HomeGame> = emptyList(),
    var advertisements: List<HomeItemA> = emptyList(),
    var news: List<HomeItemN> = emptyList(),
)

/** The home pages' data; one per activity, so the main pages, ChangXiao, RenQi and Search share it. */
class HomeViewModel : BaseViewModel() {
    val bannerData = mutableStateListOf<Slider>()
    val adData = mutableStateListOf<ADSlider>()
    // gameData: GamePage's genre; 1 the newest, 2 the recommended, 3 ChangXiao (best sellers), 4 RenQi (most played)
    val gameData = mutableStateListOf<HomeGame>()
    val gameData1 = mutableStateListOf<HomeGame>()
    val gameData2 = mutableStateListOf<HomeGame>()
    val gameData3 = mutableStateListOf<HomeGame>()
    val gameData4 = mutableStateListOf<HomeGame>()
    val searchData = mutableStateListOf<HomeGame>()
    var hasInit = false
    val index3 = mutableIntStateOf(0)
    private var genreJob: Job? = null

    /**
     * Replaces bannerData only when the call isOk and carries a non-null slider list.
     */
    fun requestBannerData() = launch({
        ApiHelper.apiCall<RR<HomeBannerData>>(newMap().apply { put("api", "get_slider") })
            ?.takeIf { it.isOk() }?.data?.slider?.let { bannerData.clear(); bannerData.addAll(it) }
    }, { logE("get_slider: $it") })

    fun requestADData() = launch({
        ApiHelper.apiCall<RR<HomeAdData>>(newMap().apply { put("api", "get_ad") })
            ?.takeIf { it.isOk() }?.data?.slider?.let { adData.clear(); adData.addAll(it) }
    }, { logE("get_ad: $it") })

    fun requestGameData() {
        // Four separate launches run side by side, and each fills only its own list, so their
        // answers may land in any order.
        games(gameData1, "order" to "new")
        games(gameData2, "recommend" to "1")
        games(gameData3, "order" to "sales")
        games(gameData4, "order" to "hot")
    }

    /** GamePage's genre: 0 all, 6–13 one genre; a newer choice cancels the load of the former. */
    fun getGameData(typeId: Int) {
        // Cancelling first means a slow answer for an earlier genre cannot overwrite the list
        // after a newer genre was picked. games returns the launch Job so that it can be kept
        // here.
        genreJob?.cancel()
        genreJob = games(gameData, "type" to "$typeId")
    }

    /**
     * The later "api" pair overrides the "game_list" default because games adds it through putAll
     * after put, so search("x") sends api=game_search and gamename=x.
     */
    fun search(name: String) = games(searchData, "api" to "game_search", "gamename" to name)

    /** Lists the games that the server gives for [p] in [into] and keeps them in the store. */
    private fun games(into: SnapshotStateList<HomeGame>, vararg p: Pair<String, String>) = launch({
        val r = ApiHelper.apiCall<RR<HomeGameData>>(newMap().apply { put("api", "game_list"); putAll(p) })
        if (r.isOk()) {
            // A success that carries no list gives an empty list, which clears into.
            val list = r?.data?.list?.data.orEmpty()
            // The games are saved to the store before they are shown, so every game a list shows
            // can be looked up there.
            AppObjectBox.saveGames(list)
            into.clear()
            into.addAll(list)
        }
    }, { logE("games $p: $it") })

    // The second HomePage2, by page (lastest, hot, new)
    val h2ResMap = MutableStateFlow(mapOf<String, Map<String, HomeBlock>>())
    val gameRes = MutableStateFlow(mapOf<String, List<HomeBlock>>())
    val h2LazyTopSliderADMap = MutableStateFlow(mapOf<String, List<ADSlider>>())
    val h2LazyTopADMap = MutableStateFlow(mapOf<String, List<HomeItemA>>())
    val h2LazyTodayMap = MutableStateFlow(mapOf<String, List<HomeItemA>>())
    val h2LazyNewsMap = MutableStateFlow(mapOf<String, List<HomeItemN>>())
    val isNoMoreDataMap = MutableStateFlow(mapOf<String, Boolean>())
    val h2Lazy = MutableLiveData(LoadState.Idle)

    /** The page's blocks and ads; [forceHistory] shows the last answer (cached a day) until the new one comes. */
    fun getGamesHome2(page: String, forceHistory: Boolean = false) = launch({
        h2Lazy.value = LoadState.Loading
        // With forceHistory, the cached answer is rendered first through the same h2Blocks path,
        // and the network answer then overwrites that page's entries.
        if (forceHistory) CacheHelper.readCache("home2", page)?.let { h2Blocks(page, ApiHelper.fromJson(it)) }
        val r = ApiHelper.apiCall<RR<List<HomeBlock>>>(newMap().apply { put("api", "home2"); put("page", page) })
        if (r.isOk()) {
            // Only successful answers are cached, and the whole RR is stored so that the cached
            // JSON parses back into the same type.
            CacheHelper.writeCache("home2", page, ApiHelper.mGson.toJson(r))
            h2Blocks(page, r)
        }
        // The top-slider ads are fetched after the blocks, even when the blocks call failed, and
        // they are stored under this page.
        ApiHelper.apiCall<RR<HomeAdData>>(newMap().apply { put("api", "get_ad") })?.takeIf { it.isOk() }?.data?.slider
            ?.let { l -> h2LazyTopSliderADMap.update { it + (page to l) } }
    }, { logE("home2: $it") }, { h2Lazy.value = LoadState.Idle })

    private fun h2Blocks(page: String, r: RR<List<HomeBlock>>?) {
        // Null data leaves every map for this page untouched.
        val blocks = r?.data ?: return
        blocks.forEach { AppObjectBox.saveGames(it.games) }
        // Each update builds a new map, so collectors see a new value and other pages' entries are
        // kept. Blocks are keyed by name, a null name becomes "", and of two blocks with the same
        // name the later one wins.
        h2ResMap.update { it + (page to blocks.associateBy { b -> b.name ?: "" }) }
        // Category and Carousel blocks keep the order the server gave them.
        gameRes.update { it + (page to blocks.filter { b -> b.coms == "Category" || b.coms == "Carousel" }) }
        // The page's top ads come from the first block named "hb", or are empty when no such block
        // exists.
        h2LazyTopADMap.update { it + (page to blocks.firstOrNull { b -> b.name == "hb" }?.advertisements.orEmpty()) }
    }

    /**
     * Same as addLazyTodayData.
     */
    fun addLazyData(page: String, count: Int) = addLazyTodayData(page, count)

    fun addLazyTodayData(page: String, count: Int) = launch({
        h2More<HomeItemA>(page, "today", count)?.let { l -> h2LazyTodayMap.update { it + (page to l) } }
    }, { logE("home2_more: $it") })

    fun addLazyNewData(page: String, count: Int) = launch({
        h2More<HomeItemN>(page, "news", count)?.let { l -> h2LazyNewsMap.update { it + (page to l) } }
    }, { logE("home2_more: $it") })

    /** The first [count] entries of the page's [kind] list; fewer than asked means no more. */
    private suspend inline fun <reified T> h2More(page: String, kind: String, count: Int): List<T>? {
        h2Lazy.value = LoadState.Loading
        // reified keeps T, so apiCall gets the concrete RR<List<T>> type that each caller picks:
        // HomeItemA for today, HomeItemN for news.
        val l = ApiHelper.apiCall<RR<List<T>>>(newMap().apply {
            put("api", "home2_more"); put("page", page); put("kind", kind); put("count", "$count")
        })?.takeIf { it.isOk() }?.data
        h2Lazy.value = LoadState.Idle
        // With count 20 and 15 entries back, the page is marked as having no more; a failed call
        // leaves the flag as it was.
        l?.let { isNoMoreDataMap.update { m -> m + (page to (it.size < count)) } }
        return l
    }
}
