/*
 * Home-screen UI in Jetpack Compose: a full-screen home page, a tabbed feed page keyed by a page
 * string, and the cards, rows and headers those pages show. The feed page builds one mixed
 * observable list of marker pairs and data entries from the view model's per-page flows, and then
 * renders each entry by its type and marker code. While composing, it compares the last visible
 * row with the list's end and asks the view model for more data. A small controller drives a
 * pull-then-spring-back offset used by the loading row. Clicks push routes onto a shared back
 * stack, usually after setting the route's info.
 */
package com.generic.sa.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.MainActivity
import com.generic.sa.R
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.home.m.ADSlider
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.route.jumpAction
import com.generic.sa.ui.advancedShadow
import com.generic.sa.ui.theme.*
import com.generic.sa.ui.theme.C151A16
import com.generic.sa.ui.theme.C240
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C69F8E4
import com.generic.sa.ui.theme.C8_002
import com.generic.sa.ui.theme.C8_DDF
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.YELLOW2
import com.generic.sa.ui.theme.Shapes
import com.generic.sa.ui.pages.LoadProgress
import com.generic.sa.utils.PeopleUtils
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Home page with a background image, a search bar laid over it, and a list below the bar; it fires
 * the banner, game and ad requests on first show.
 */
@Composable
fun HomePage2(bs: BackStack<PageRoute>, vm: HomeViewModel = viewModel()) {

    // The three view-model sources are captured once and reused on later recompositions.
    val topGames = remember {
        vm.gameData1
    }
    val games = remember {
        vm.gameData2
    }
    val ads = remember {
        vm.adData
    }
    // Hoisted so the list keeps its scroll position across recompositions of this page.
    val lazyListState = rememberLazyListState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CFA),
        contentAlignment = Alignment.TopStart
    ) {

        // Drawn first so it sits behind the search bar and the list in the Box.
        Image(
            painter = painterResource(id = R.mipmap.main2bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.Crop,
        )

        // The search row starts 24dp down and is 48dp tall, so it ends at 72dp, which is where the
        // list's top padding below begins.
        Main2Search(bs) {
            bs.push(PageRoute.Search)
        }


        // Fills the page under the bar; the 72dp top padding keeps the first row clear of the
        // search row.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 72.dp),
            state = lazyListState,
        ) {
            lazyColumnContent(topGames, games, ads, bs, this)
        }
    }
    // Load the page data only once per view model
    if (!vm.hasInit) {
        // The constant key runs the effect once per entry into composition, and the hasInit flag
        // stops the requests from firing again when this page re-enters composition with the same
        // view model.
        LaunchedEffect(1) {
            // Set before the requests, so a recomposition during them does not launch a second
            // effect.
            vm.hasInit = true
            vm.requestBannerData()
            vm.requestGameData()
            vm.requestADData()
        }
    }
}

/**
 * Feed for one tab. It reads each of the view model's per-page maps by the page key, fills hList
 * with markers and entries when the data changes, requests more data as the list nears its end,
 * and then renders each entry.
 */
@Composable
fun HomePage2(
    bs: BackStack<PageRoute>,
    page: String,//lastest,hot,new
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel
) {
  // Each map is collected as state and looked up by page; a page with no entry yet gives an empty
  // map or list, so the code below never handles null.
  val dataSource = viewModel.h2ResMap.collectAsState().value[page] ?: mapOf()
  val lazySlider  = viewModel.h2LazyTopSliderADMap.collectAsState().value[page] ?: listOf()
  val lazyBanner  = viewModel.h2LazyTopADMap.collectAsState().value[page] ?: listOf()
  val lazyHot  = viewModel.h2LazyTodayMap.collectAsState().value[page] ?: listOf()
  val lazyGame  = viewModel.h2LazyTodayMap.collectAsState().value[page] ?: listOf()
  //page== lastest,hot,new
  val hSpace12 = Modifier.height(12.dp)
  val dataGame2 = viewModel.gameRes.collectAsState().value[page] ?: listOf()
  val lazyHNew  = viewModel.h2LazyNewsMap.collectAsState().value[page] ?: listOf()
  // LiveData, so it is null until a first value arrives; the checks below compare it with
  // LoadState values, and null matches neither Loading nor Idle.
  val loadState = viewModel.h2Lazy.observeAsState().value
  val isNoMoreData = viewModel.isNoMoreDataMap.collectAsState()
  // Read from the top-level in_game flow, not from the view model; -1 means no game in play.
  val inGame = in_game.collectAsState().value

  // Mixed list that drives the feed. Pair entries are section markers keyed by a code string, and
  // the entries after a marker are its data. It is remembered, so it keeps its entries across
  // recompositions.
  val hList: SnapshotStateList<Any> = remember {
    mutableStateListOf()
  }

  // Reruns whenever the slider list changes, appending the "1" marker followed by every slider
  // entry.
  LaunchedEffect(lazySlider) {
    hList.apply {
      if (lazySlider.isNotEmpty()) {
        hList.add(Pair("1", ""))
        hList.addAll(lazySlider)
      }
    }
  }

  // Reruns whenever this page's data map changes and appends, in order, the hot, ad, in-game, game
  // and news sections, then the grouped games and a loading marker.
  LaunchedEffect(dataSource) {
    // Only the first six hot games go into the list. When the lazy game list is still empty, the
    // full count is reported; for example, 8 hot games add 6 entries and call addLazyData(page,
    // 8).
    dataSource["hn_hot"]?.let {
      if (it.games?.isNotEmpty() == true) {
        hList.add(Pair("4", "hn_hot"))
        hList.addAll(it.games.take(6))
        if (lazyGame.isEmpty()) viewModel.addLazyData(page, it.games?.size ?: 0)

      }
    }
    dataSource["hb"]?.let {
      it.advertisements?.let {
        // Needs the lazy list to be nonempty. If it holds more than 3 entries, only its first 3
        // are added; otherwise the ads list from the data map is added. For example, 5 lazy
        // entries add 3, and 2 lazy entries add all of the map's ads.
        if (!lazyHot.isEmpty()) {
          hList.add(Pair("2", "hb"))
          hList.addAll(if (lazyHot.size>3) lazyHot.take(3) else it)
        }

      }

    }
    dataSource["game2"]?.let {
      // The whole game2 block, games included, runs only when inGame is non-null; -1 skips only
      // the in-game marker and its value.
      inGame?.let { inGm ->
        if (inGm > -1) {
          hList.add(Pair("3", "in_game"))
          // The raw Int is added as its own entry, which the Int branch below renders as the
          // loading and pull row.
          hList.add(inGm)
        }
        if (it.games?.isNotEmpty() == true) {
          hList.add(Pair("5", "game2"))
          hList.addAll(it.games.take(6))
          if (lazyGame.isEmpty()) viewModel.addLazyData(page, it.games?.size ?: 0)
        }
      }

    }

    // Up to five news entries follow the "6" marker.
    dataSource["hn_new"]?.let {
      if (it.news?.isNotEmpty() == true) {
        hList.add(Pair("6", "hn_new"))
        hList.addAll(it.news.take(5))
      }
    }

    // Handles each group that has games. While Idle, a "Category" group puts its "7" marker at the
    // front of the list and appends up to six games at the end; a "Carousel" group puts its whole
    // game list at the front. While loading, each such group adds a loading marker instead.
    if (dataGame2.isNotEmpty()) {
      dataGame2.forEach {
        if (it.games?.isNotEmpty() == true) {
          if (loadState == LoadState.Idle) {
            if (it.coms=="Category") {
              hList.add(0, Pair("7", "game2"))
              if (it.games?.isNotEmpty() == true) {
                hList.addAll(it.games.take(6))
              }
            } else if (it.coms=="Carousel") {
              hList.add(0, it.games)
            }
          } else {//loading data
            hList.add(Pair("100", 1))
          }
        }
      }
    }

    // Only an explicit false from the map counts as having more data: a missing page gives null,
    // and no marker is added.
    if (isNoMoreData.value[page] == false && loadState == LoadState.Loading) {
      hList.add(Pair("100", 1))
      MainActivity.logMe("mem drop")
    }
  }

  // The nested-scroll connection overrides both callbacks but passes them straight to the default
  // implementations, so it consumes no scroll or fling.
  LazyColumn(modifier = modifier
    .background(color = CF0)
    .fillMaxSize()
    .nestedScroll(connection = object :
      NestedScrollConnection {
      override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return super.onPreScroll(available, source)
      }

      override suspend fun onPreFling(available: Velocity): Velocity {
        return super.onPreFling(available)
      }
    }),
    state = rememberLazyListState().apply {
      // -1 for an empty list, and in that case none of the equality checks below can match a
      // visible index.
      val lastIndex = hList.size - 1


      // Null when nothing is laid out yet; comparing null with an Int is false, so no load fires.
      val last = layoutInfo.visibleItemsInfo.lastOrNull()?.index
      // Four rows from the end, with a nonempty banner list. It counts the markers other than "1",
      // "3" and "6" that have a non-null second, subtracts 1, and adds 1 once the list has 5 or
      // more entries. For example, markers "4", "2" and "5" give 3 - 1 + 1 = 3, so a banner list
      // of 3 or more requests 6 more entries.
      if (last == lastIndex - 4
        &&
        lazyBanner.isNotEmpty()
      ) {
        if (lazyBanner.size >= (hList.filterIsInstance<Pair<*, *>>()
            .filter { it.first != "1" && it.first != "3" && it.first != "6" }
            .mapNotNull { it.second }.size - 1 + if (hList.size >= 5) 1 else 0)
        ) {
          viewModel.addLazyData(page, 6)
        }
      }

      // Three rows from the end. The threshold counts only marker seconds that are themselves
      // lists, flattened, excluding "6" markers. For example, with no list-valued seconds and 5 or
      // more entries, it is 0 - 1 + 1 = 0, so any nonempty news list asks for its size plus 3,
      // such as 5 to 8.
      if (last == lastIndex - 3
        &&
        lazyHNew.isNotEmpty()
      ) {
        if (lazyHNew.size >= (hList.filterIsInstance<Pair<*, *>>()
            .filter { it.first != "6" }.mapNotNull { it.second }.filterIsInstance<List<*>>()
            .flatten().size - 1 + if (hList.size >= 5) 1 else 0)
        ) {
          viewModel.addLazyNewData(page, lazyHNew.size + 3)
        }
      }

      // The same threshold as the news check, two rows from the end, driven by the hot list; for
      // example, a hot list of 4 asks for 7.
      if (last == lastIndex - 2
        &&
        lazyHot.isNotEmpty()
      ) {
        if (lazyHot.size >= (hList.filterIsInstance<Pair<*, *>>()
            .filter { it.first != "6" }.mapNotNull { it.second }.filterIsInstance<List<*>>()
            .flatten().size - 1 + if (hList.size >= 5) 1 else 0)
        ) {
          viewModel.addLazyTodayData(page, lazyHot.size + 3)
        }
      }
      // Five rows from the end. Unlike the checks above, it does not require a nonempty lazyGame,
      // so an empty list passes only when the threshold is 0 or less, and it then asks for 0 + 6
      // entries.
      if (last == lastIndex - 5
      ) {
        //to the last index
        if (lazyGame.size >= (hList.filterIsInstance<Pair<*, *>>()
            .filter { it.first != "6" }.mapNotNull { it.second }.filterIsInstance<List<*>>()
            .flatten().size - 1 + if (hList.size >= 5) 1 else 0)
        ) {
          viewModel.addLazyData(page, lazyGame.size + 6)
        }
      }



      // With nothing to show and no load running, the page's home data is fetched; forceHistory is
      // true only for the "lastest" page.
      if (hList == null || hList.isEmpty()) {
        if (loadState != LoadState.Loading) viewModel.getGamesHome2(
          page = page,
          forceHistory = listOf("lastest").contains(page)
        ) //splash data if empty
      }
    }) {
    // Each entry emits at most one row. Bare data entries, such as games, sliders and ads, match
    // no branch and are reached only through their marker.
    hList.forEachIndexed { index, g ->
      when (g) {
        is String -> {
          when (g) {
            "hn_hot" -> {
              item {
                Box(
                  modifier = Modifier
                    .background(color = transparent)
                    .padding(start = 12.dp, top = 16.dp)
                    .fillMaxWidth(),
                  contentAlignment = Alignment.CenterStart
                ) {
                  Text(
                    text = stringResource(id = R.string.str_homehot),
                    fontSize = 16.sp,
                    color = C40,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontManager.InterFamily,
                  )
                }
              }
            }

            "game2" -> {
              item {
                Box(
                  modifier = Modifier
                    .background(color = transparent)
                    .padding(start = 12.dp, top = 16.dp)
                    .fillMaxWidth(),
                  contentAlignment = Alignment.CenterStart
                ) {
                  // The title is centered when a bare "in_game" string is in the list; otherwise
                  // it gets the animated dot suffix.
                  if (hList.any { it is String && it == "in_game" }) {
                    Text(
                      modifier = Modifier
                        .fillMaxWidth(),
                      textAlign = TextAlign.Center,
                      text = stringResource(id = R.string.str_category),
                      fontSize = 16.sp,
                      color = C40,
                      fontWeight = FontWeight.SemiBold,
                      fontFamily = FontManager.InterFamily,
                    )
                  } else {
                    var animatedData by remember { mutableStateOf("") }
                    // Each assignment changes the key, which relaunches the effect, so the suffix
                    // keeps cycling: "", ".", ". .", ". . .", ". . . .", then back to "" once the
                    // length passes 5.
                    LaunchedEffect(key1 = animatedData) {
                      animatedData = if (animatedData.isEmpty()) {
                        "."
                      } else if (animatedData.length < 6) {
                        "$animatedData ."
                      } else {
                        ""
                      }
                    }

                    Text(
                      text = "${stringResource(id = R.string.str_category)}$animatedData",
                      fontSize = 16.sp,
                      color = C40,
                      fontWeight = FontWeight.SemiBold,
                      fontFamily = FontManager.InterFamily,
                    )
                  }
                }
              }
            }

            "hn_new" -> {
              item {
                Box(
                  modifier = Modifier
                    .background(color = transparent)
                    .padding(start = 12.dp, top = 16.dp)
                    .fillMaxWidth(),
                  contentAlignment = Alignment.CenterStart
                ) {
                  Text(
                    text = stringResource(id = R.string.str_homenew),
                    fontSize = 16.sp,
                    color = C40,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontManager.InterFamily,
                  )
                }
              }
            }

            "in_game" -> {
              item {
                Box(
                  modifier = Modifier
                    .background(color = transparent)
                    .padding(start = 12.dp, top = 4.dp)
                    .fillMaxWidth(),
                  contentAlignment = Alignment.CenterStart
                ) {
                  Text(
                    text = stringResource(id = R.string.str_ingame),
                    fontSize = 16.sp,
                    color = C40,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontManager.InterFamily,
                  )
                }
              }
            }

            "hb" -> {
              item {
                Box(
                  modifier = Modifier
                    .background(color = transparent)
                    .padding(start = 12.dp, top = 16.dp)
                    .fillMaxWidth(),
                  contentAlignment = Alignment.CenterStart
                ) {
                  Text(
                    text = stringResource(id = R.string.str_newgame),
                    fontSize = 16.sp,
                    color = C40,
                    fontWeight = FontWeight.SemiBold
                  )
                }
              }
            }
          }

        }

        is Int -> {//loading
          // A bare Int entry becomes the pull and loading row, sized by the drag value.
          item {
            val dragToIndicator = remember {
              mutableStateOf(0.dp)
            }
            // onPull grows the row by 0.75 of each delta while its height is above -122.5dp (140 ×
            // 0.875) and no load runs; for example, a delta of 40 adds 30dp. The delta is returned
            // unchanged for the controller to snap to. onRelease resets the height and refetches
            // the page.
            val refreshState = rememberOverScrollController(
              enable = true,
              overScrollAnimationSpec = tween(350, easing = LinearEasing),
              onOverScrollAnimationEnd = { }, // do bubble
              onPull = { pullDelta ->
                if (dragToIndicator.value > -140.dp.times(0.875F)
                  &&
                  loadState != LoadState.Loading
                ) dragToIndicator.value += pullDelta.times(0.75F).dp
                pullDelta
              }, // do pull
              onRelease = {
                dragToIndicator.value = 0.dp
                  viewModel.getGamesHome2(page)
              }, // trigger refresh
            )

            Box(
              modifier = Modifier
                .height(dragToIndicator.value)
                .then(if (loadState == LoadState.Loading) Modifier.height(140.dp) else Modifier)
                .pointerInput(Unit) {
                  // Each press is forwarded to the controller. If the previous spring-back is
                  // still running, the press is pushed 140dp lower, so the next pull starts from a
                  // larger value.
                  awaitEachGesture {
                    // requireUnconsumed = false lets the press through even when a child has
                    // already consumed it.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    refreshState.onDown(
                      down.position.copy(
                        y = if (refreshState.caughtByAnimation)
                          down.position.y.plus(140.dp.toPx())
                        else down.position.y
                      )
                    )
                  }
                }
                .background(Color.Transparent),
            ) {
              // Both checks test the same state, so the spinner appears only while loading.
              if (loadState == LoadState.Loading) {
                LoadingScreen(loadState)
              }
            }
          }
        }

        else -> {}
      }
      if (g is Pair<*, *>) {
        when (g.first) {
          "1" -> {//slider
            item {
              // the slider entry follows its marker in the list
              val slider = hList[index + 1] as ADSlider
              Main1ADItem(slider, false) {
                // "url" and any unknown type both go through jumpAction with the target, or an
                // empty target; only "openBrowser" opens the external browser.
                when (slider.page_type) {
                  "url" -> jumpAction(bs, slider.jump_target ?: "")
                  "openBrowser" -> MainActivity.jumpBrowser(slider.jump_target)
                  else -> jumpAction(bs, slider.jump_target ?: "")
                }
              }
            }
          }

          "2" -> {//once time for normal game mainly lazyTopAdMap
            item {
              Box(modifier = Modifier.padding(horizontal = 12.dp)) {
                val space8Dp = Modifier.height(8.dp)
                // Entries at even indices go to the weighted left column and odd ones to the fixed
                // 86dp right column. For example, 5 entries put 0, 2 and 4 on the left and 1 and 3
                // on the right. The spacer test uses the shared index, so each column adds a
                // spacer for every index except the last, whichever column owns that index.
                val data = g.second as List<HomeItemA>
                Row(modifier = Modifier.fillMaxWidth()) {
                  Column(modifier = Modifier.weight(1F)) {
                    data.forEachIndexed { index, ad ->
                      if (index % 2 == 0) Main2CardItem1(
                        ad = ad,
                        function = action@{
                          // Id 10035 opens the coin card route; every other left-column entry
                          // opens the multi-game card route, each carrying the ad.
                          if (ad.channel_game_id == 10035) {
                            bs.push(PageRoute.ChooseCoinGameCard.setInfo(ad))
                          } else {
                            bs.push(PageRoute.MultiGameCard.setInfo(ad))
                          }
                        })
                      if (data.lastIndex != index) {
                        Spacer(modifier = space8Dp)
                      }
                    }
                  }
                  Spacer(modifier = Modifier.width(12.dp))
                  Column(modifier = Modifier.width(86.dp)) {
                    data.forEachIndexed { index, ad ->
                      if (index % 2 == 1) Main2CardItem1(
                        ad = ad,
                        function = action@{
                          // Both branches push the web detail route with the game name and a
                          // lambda that returns the ad's jump address.
                          if (ad.channel_game_id == 10035) {
                            bs.push(PageRoute.DetailWeb.setInfo(ad.game_name ?: "") { ad.jump_url })
                          } else {
                            bs.push(PageRoute.DetailWeb.setInfo(ad.game_name ?: "") { ad.jump_url })
                          }
                        })
                      if (data.lastIndex != index) {
                        Spacer(modifier = space8Dp)
                      }
                    }
                  }
                }
              }
            }
          }

          "3" -> {//once time
            item {
              Box(
                modifier = Modifier
                  .background(color = transparent)
                  .padding(start = 12.dp, top = if (hList[index - 1] == "in_game") 0.dp else 16.dp)
                  .fillMaxWidth(),
                contentAlignment = Alignment.CenterStart
              ) {
                Text(
                  text = stringResource(id = R.string.str_ingame),
                  fontSize = 16.sp,
                  color = C40,
                  fontWeight = FontWeight.SemiBold,
                  fontFamily = FontManager.InterFamily,
                )
              }
            }
          }

          "5" -> {//eachItem

            item {
              // Takes the HomeGame entries whose first position in the list is past index 6, and
              // shows them only when exactly six remain; any other count gives an empty row.
              Main2HList2(bs, hList.filterIsInstance<HomeGame>()
                .filter { hList.indexOf(it)>6 }.takeIf { it.size == 6 } ?: listOf())  //fix this not continuous
            }


          }

          "6" -> {//like 2
            item {
              // Expects the marker's second to be a list of news entries, laid out with a 12dp gap
              // between neighbours.
              val data = g.second as List<HomeItemN>
              if (data.isNotEmpty()) {
                data.forEachIndexed { index, n ->
                  Main2NewsItem(bs, n)
                  if (data.lastIndex != index) {
                    Spacer(modifier = hSpace12)
                  }
                }
              }
            }
          }

          "7" -> {//like 2
            item {//eachCategory
              // Expects the marker's second to be the game list itself, shown as one horizontal
              // row.
              Main2HList2(bs, g.second as List<HomeGame>)
            }
          }
        }
      }
    }

  }
}

/**
 * Horizontal 128dp row of game cards, with 12dp spacers at both ends.
 */
@Composable
fun Main2HList2(bs: BackStack<PageRoute>, list: List<HomeGame>) {
  LazyRow(
    modifier = Modifier
      .background(color = CFA)
      .fillMaxWidth()
      .height(128.dp)
  ) {
    item {
      Spacer(modifier = Modifier.width(12.dp))
    }
    items(list.size) {
      val game = list[it]
      // The route's info is set before the route is pushed.
      Main2CardItem2(game) {
        PageRoute.GameDetail.setInfo(game)
        bs.push(PageRoute.GameDetail)
      }
    }
    item {
      Spacer(modifier = Modifier.width(12.dp))
    }
  }
}

/**
 * 160dp game card with a shadow, a cropped cover image, the name, a listing-date line and a fixed
 * red badge; the whole card is clickable.
 */
@Composable
fun Main2CardItem2(vo: HomeGame, action: () -> Unit) {
    Column(
        Modifier
            .padding(6.dp)
            .width(160.dp)
            .advancedShadow(
                Color(0xFFB4B4B4),
                alpha = 0.15f,
                cornersRadius = 12.dp,
                shadowBlurRadius = 6.dp,
                offsetY = 3.dp,
            )
            .background(WHITE, RoundedCornerShape(12.dp))
            .clickable { action() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The image height follows the card width at 375:163; at 160dp wide it is about 69.5dp.
        Image(
            painter = rememberAsyncImagePainter(vo.pic),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(375f/163f)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
        )

        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 10.dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = vo.gamename ?: "",
                    color = C151A16,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Dates are formatted as "MM-dd"; a null begintime leaves only the fixed suffix.
                Text(
                    text = "${vo.begintime?.parseTime("MM-dd") ?: ""}上架",
                    color = GREEN1,
                    fontSize = 11.sp,
                    lineHeight = 11.sp,
                )
            }

            Text(
                text = "免费领号",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                modifier = Modifier
                    .width(66.dp)
                    .height(26.dp)
                    .background(RED2, RoundedCornerShape(50)),
                textAlign = TextAlign.Center,
                lineHeight = 26.sp
            )
        }
    }
}

/**
 * 76dp horizontal row of icon-and-name items, with a 12dp leading spacer.
 */
@Composable
fun Main2HList(list: List<HomeGame>, stack: BackStack<PageRoute>) {
    LazyRow(
        modifier = Modifier
            .background(CFA)
            .fillMaxWidth()
            .padding(top = 6.dp)
            .height(76.dp)
    ) {
        item {
            Spacer(modifier = Modifier.width(12.dp))
        }
        items(list.size) { i ->
            val game = list[i]
            Main2VerticalItem(game) {
                PageRoute.GameDetail.setInfo(game)
                stack.push(PageRoute.GameDetail)
            }
        }

        item {
            // With no width of its own, this trailing item takes only the 3dp end padding.
            Spacer(modifier = Modifier.padding(end = 3.dp))
        }
    }
}

/**
 * 62dp column with a 56dp icon and a single-line, ellipsised name, spread with SpaceBetween over
 * the row's height.
 */
@Composable
fun Main2VerticalItem(game: HomeGame, function: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .width(62.dp)
            .fillMaxHeight()
            .clickable { function.invoke() },
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            modifier = Modifier.size(56.dp),
            painter = rememberAsyncImagePainter(game.gameicon),
            contentDescription = null
        )
        Text(
            modifier = Modifier,
            text = game.gamename ?: "",
            color = C151A16,
            fontSize = 13.sp,
            lineHeight = 13.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * Shows the first and last games of the list side by side, with equal weights. A one-game list
 * shows that game twice, and an empty list makes first() throw.
 */
@Composable
fun Main2H2(list: List<HomeGame>, stack: BackStack<PageRoute>) {
    Row(
        modifier = Modifier
            .background(CFA)
            .fillMaxWidth()
            .padding(10.dp)
            .height(128.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val game = list.first()
        val last = list.last()
        Main2Top2Item(modifier = Modifier
            .weight(1f)
            .fillMaxHeight(),
            vo = game,
            action = {
                PageRoute.GameDetail.setInfo(game)
                stack.push(PageRoute.GameDetail)
            })
        Main2Top2Item(modifier = Modifier
            .weight(1f)
            .fillMaxHeight(),
            vo = last,
            action = {
                PageRoute.GameDetail.setInfo(last)
                stack.push(PageRoute.GameDetail)
            })
    }
}

/**
 * Card like Main2CardItem2, but its width comes from the caller's modifier, here a row weight.
 */
@Composable
fun Main2Top2Item(
    modifier: Modifier,
    vo: HomeGame,
    action: () -> Unit,
) {
    Column(
        modifier = modifier
            .padding(5.dp)
            .advancedShadow(
                color = Color(0xFFB4B4B4),
                alpha = 0.15f,
                cornersRadius = 12.dp,
                shadowBlurRadius = 6.dp,
                offsetY = 3.dp
            )
            .background(WHITE, RoundedCornerShape(12.dp))
            .clickable {
                action()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 2.3006134 is 375/163, so the cover keeps the same shape as in Main2CardItem2.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.3006134f)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
            painter = rememberAsyncImagePainter(vo.pic),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 10.dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = vo.gamename ?: "",
                    fontSize = 14.sp,
                    color = C151A16,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "${vo.begintime?.parseTime(pattern = "MM-dd") ?: ""}上架",
                    fontSize = 11.sp,
                    color = GREEN1,
                    lineHeight = 11.sp
                )
            }
            Text(
                modifier = Modifier
                    .width(66.dp)
                    .height(26.dp)
                    .background(RED2, RoundedCornerShape(50)),
                text = "免费领号",
                color = Color.White,
                textAlign = TextAlign.Center,
                fontSize = 12.sp,
                lineHeight = 26.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Section title led by a 4dp × 18dp bar with a vertical gradient.
 */
@Composable
fun Main2Title(title:String) {
    Row(Modifier.background(CFA)
        .fillMaxWidth()
        .padding(start = 15.dp,top = 20.dp, bottom = 5.dp)
        .height(28.dp), verticalAlignment = Alignment.CenterVertically) {

        Box(modifier = Modifier
            .width(4.dp)
            .height(18.dp)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        C69F8E4,
                        GREEN1
                    )
                )
            )
        )
        Text(text = title, modifier = Modifier.padding(start = 5.dp), color = C151A16, fontSize = 20.sp,
            fontWeight = FontWeight.Bold)
    }
}


/**
 * Search row: a pill-shaped search box that runs the given action, and a message button that jumps
 * to the message page on the given back stack.
 */
@Composable
fun Main2Search(bs: BackStack<PageRoute>, action : () -> Unit){

    //region 搜索
    Row(Modifier.fillMaxWidth()
        .padding(horizontal = 15.dp)
        .padding(top = 24.dp)
        .height(48.dp), verticalAlignment = Alignment.CenterVertically) {

        // Remembered per action, so the click handler keeps the same instance until the caller
        // passes a different action.
        val searching = remember(action){
            {action()}
        }
        //搜索按钮
        Box(Modifier.weight(1f).height(38.dp)
            .background(WHITE, shape = RoundedCornerShape(50))
            .border(1.dp, C3, shape = RoundedCornerShape(50))
            .clickable(onClick = searching)) {

            Image(painter = painterResource(id = R.drawable.main2search), null,Modifier
                .padding(start = 12.dp)
                .align(alignment = Alignment.CenterStart)
            )
            // The 31dp start padding places the text just past the icon, which starts at 12dp.
            Text(text = "搜一搜",color = C3,fontSize = 13.sp,fontWeight = FontWeight.Bold,modifier = Modifier
                .padding(start = 31.dp)
                .align(alignment = Alignment.CenterStart))

        }

        // Remembered per back stack; the jump passes true along with the message route.
        val message = remember(bs){
            {
                bs.jump(PageRoute.MeMessage, true)
            }
        }

        //消息
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,modifier = Modifier
            .padding(start = 20.dp)
            .clickable(onClick = message))
        {
            Image(painter = painterResource(id = R.drawable.main2message), null)
            Text(text = "消息",color = C3,fontSize = 10.sp,modifier = Modifier.padding(top = 1.dp), lineHeight = 12.sp)
        }
    }
    //endregion
}

/**
 * 60dp list row with a cover image, name, intro and a full listing timestamp, plus the badge; the
 * whole row is clickable.
 */
@Composable
fun Main2HItem1(
    vo: HomeGame,
    action: () -> Unit
) {
    Row(
        modifier = Modifier
            .background(CFA)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .fillMaxWidth()
            .height(60.dp)
            .clickable { action() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = rememberAsyncImagePainter(vo.pic),
            contentDescription = null,
            modifier = Modifier
                .width(107.dp)
                .fillMaxHeight()
                .clip(Shapes.small),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .weight(1f)
                .wrapContentHeight(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = vo.gamename ?: "",
                color = C240,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = vo.intro ?: "",
                color = GREEN1,
                fontSize = 11.sp,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Uses the "MM-dd HH:mm:ss" pattern; a null begintime leaves only the prefix.
            Text(
                text = "上架时间: ${vo.begintime?.let { it.parseTime("MM-dd HH:mm:ss") } ?: ""}",
                color = C8_002,
                fontSize = 11.sp,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Text(
            text = "免费领号",
            modifier = Modifier
                .width(66.dp)
                .height(26.dp)
                .background(RED2, RoundedCornerShape(50)),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp,
        )
    }
}

/**
 * Like Main2HItem1, but it shows the game icon and a play-count line in place of the timestamp.
 */
@Composable
fun Main2HItem2(game:HomeGame,function:()->Unit) {
    Row(
        modifier = Modifier
            .background(CFA)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .fillMaxWidth()
            .height(60.dp)
            .clickable(onClick=function),
        horizontalArrangement =Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter =rememberAsyncImagePainter(game.gameicon),
            contentDescription = null,
            modifier= Modifier
                .width(107.dp)
                .fillMaxHeight()
                .clip(Shapes.small),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )
        Column(
            modifier=Modifier
                    .padding(horizontal = 10.dp)
                    .weight(1f)
                    .wrapContentHeight(),
        ) {
            Text(
                text = game.gamename ?: "",
                color=C240,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                lineHeight=16.sp,
                maxLines = 1
            )
            Text(
                game.intro ?: "",
                color=C8_DDF,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                lineHeight=13.sp,
                maxLines = 1
            )
            // The number is styled yellow and the fixed suffix keeps the line colour; a null
            // gameid passes 0 to randomCount.
            val text = buildAnnotatedString{
                withStyle(SpanStyle(color = YELLOW2)) { append("${PeopleUtils.randomCount((game.gameid?:0).toInt())}") }
                append("人玩过")
            }
            Text(
                text=text,
                color=C8_DDF,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                lineHeight=13.sp,
                maxLines = 1
            )
        }
        Text(text = "免费领号",
            modifier = Modifier
                .width(66.dp)
                .height(26.dp)
                .background(RED2, RoundedCornerShape(50)),
            color=Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp,
        )
    }
}

/** An entry of a page's ad block: the game of a channel and the address it opens. */
data class HomeItemA(
    var channel_game_id: Int? = null,
    var game_name: String? = null,
    var jump_url: String? = null,
)

/** A news entry: its title, and a web address or a game id that it opens. */
data class HomeItemN(
    var title: String? = null,
    var jump_url: String? = null,
)

/**
 * Load phase compared with the LiveData value in the feed: Loading shows the spinner and blocks
 * pull growth and empty-list refetches.
 */
enum class LoadState { Idle, Loading }

/** The game in play, -1 when none. */
val in_game: StateFlow<Int?> = MutableStateFlow(-1)

/**
 * Drives a one-shot pull offset: each press snaps the offset to what onPull returns, fires
 * onRelease, animates back to zero with the given spec, and then calls onEnd. Coroutines run in
 * the given scope.
 */
class OverScrollController(
    private val scope: CoroutineScope,
    private val enable: Boolean,
    private val spec: AnimationSpec<Float>,
    private val onEnd: () -> Unit,
    private val onPull: (Float) -> Float,
    private val onRelease: () -> Unit,
) {
    // Offset that onDown snaps and animates; its running state is what caughtByAnimation reports.
    private val offset = Animatable(0f)

    /** True while the spring-back of the last pull still runs. */
    val caughtByAnimation get() = offset.isRunning

    /** A press at [position] pulls by its height, then lets go: the pull springs back. */
    fun onDown(position: Offset) {
        // A disabled controller ignores presses entirely, so no callback runs.
        if (!enable) return
        // Each press launches its own coroutine, so a press during a spring-back starts a new snap
        // and animation on the same Animatable.
        scope.launch {
            // The offset jumps straight to the pulled value, with no animation, before the release
            // callback runs.
            offset.snapTo(onPull(position.y))
            onRelease()
            // Suspends until the spring-back ends, so onEnd runs only after the animation
            // finishes.
            offset.animateTo(0f, spec)
            onEnd()
        }
    }
}

/**
 * The controller is remembered per enable value, so it keeps the spec and callbacks captured when
 * it was created until enable changes.
 */
@Composable
fun rememberOverScrollController(
    enable: Boolean,
    overScrollAnimationSpec: AnimationSpec<Float>,
    onOverScrollAnimationEnd: () -> Unit,
    onPull: (Float) -> Float,
    onRelease: () -> Unit,
): OverScrollController {
    val scope = rememberCoroutineScope()
    return remember(enable) { OverScrollController(scope, enable, overScrollAnimationSpec, onOverScrollAnimationEnd, onPull, onRelease) }
}

/**
 * Shows the centered progress indicator only for Loading; null or Idle draws nothing.
 */
@Composable
fun LoadingScreen(state: LoadState?) {
    if (state == LoadState.Loading) Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadProgress() }
}

/**
 * One-line ad name on a white rounded tile. Click is applied before padding, so the padded area
 * responds too.
 */
@Composable
fun Main2CardItem1(ad: HomeItemA, function: () -> Unit) {
    Text(
        text = ad.game_name ?: "",
        modifier = Modifier
            .fillMaxWidth()
            .background(WHITE, RoundedCornerShape(12.dp))
            .clickable(onClick = function)
            .padding(horizontal = 10.dp, vertical = 12.dp),
        color = C151A16,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Shows the news title in up to two lines; a click hands the jump address, or an empty one, to
 * jumpAction.
 */
@Composable
fun Main2NewsItem(bs: BackStack<PageRoute>, n: HomeItemN) {
    Text(
        text = n.title ?: "",
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .clickable { jumpAction(bs, n.jump_url ?: "") },
        color = C40,
        fontSize = 14.sp,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}
