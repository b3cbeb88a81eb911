package com.generic.sa.ui.home

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.generic.sa.MainActivity
import com.generic.sa.R
import com.generic.sa.page.main.home.m.ADSlider
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jumpAction
import com.generic.sa.ui.theme.*
import com.github.zsoltk.compose.router.BackStack

@Composable
fun HomePage2(
    bs: BackStack<PageRoute>,
    page: String,//lastest,hot,new
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel
) {
  val dataSource = viewModel.h2ResMap.collectAsState().value[page] ?: mapOf()
  val lazySlider  = viewModel.h2LazyTopSliderADMap.collectAsState().value[page] ?: listOf()
  val lazyBanner  = viewModel.h2LazyTopADMap.collectAsState().value[page] ?: listOf()
  // lazyHot and lazyGame both read h2LazyTodayMap, so they hold the same list.
  val lazyHot  = viewModel.h2LazyTodayMap.collectAsState().value[page] ?: listOf()
  val lazyGame  = viewModel.h2LazyTodayMap.collectAsState().value[page] ?: listOf()
  //page== lastest,hot,new
  val hSpace12 = Modifier.height(12.dp)
  val dataGame2 = viewModel.gameRes.collectAsState().value[page] ?: listOf()
  val lazyHNew  = viewModel.h2LazyNewsMap.collectAsState().value[page] ?: listOf()
  // observeAsState is null until the LiveData has a value. A null loadState matches neither Idle
  // nor Loading.
  val loadState = viewModel.h2Lazy.observeAsState().value
  val isNoMoreData = viewModel.isNoMoreDataMap.collectAsState()
  val inGame = in_game.collectAsState().value

  // Mixed list that drives the whole column: Pair markers whose first is a section code, the data
  // entries that follow them, bare Strings and bare Ints. It is remembered across recompositions
  // and the effects below only add to it, so entries from earlier effect runs stay.
  val hList: SnapshotStateList<Any> = remember {
    mutableStateListOf()
  }

  LaunchedEffect(lazySlider) {
    hList.apply {
      if (lazySlider.isNotEmpty()) {
        hList.add(Pair("1", ""))
        hList.addAll(lazySlider)
      }
    }
  }

  // Keyed on dataSource only. lazyHot, lazyGame, inGame, dataGame2 and loadState are read as they
  // were when the effect launched, and a change in them alone does not rerun it.
  LaunchedEffect(dataSource) {
    dataSource["hn_hot"]?.let {
      if (it.games?.isNotEmpty() == true) {
        hList.add(Pair("4", "hn_hot"))
        hList.addAll(it.games?.take(6))
        // Called only while lazyGame is empty, with the full game count, not the 6 shown.
        if (lazyGame.isEmpty()) viewModel.addLazyData(page, it.games?.size ?: 0)

      }
    }
    dataSource["hb"]?.let {
      it.advertisements?.let {
        if (!lazyHot.isEmpty()) {
          hList.add(Pair("2", "hb"))
          // Takes the first 3 of lazyHot when it has more than 3. Otherwise the block's
          // advertisements are added.
          hList.addAll(if (lazyHot.size>3) lazyHot.take(3) else it)
        }

      }

    }
    dataSource["game2"]?.let {
      // When inGame is null, the whole game2 block, including its games, is skipped.
      inGame?.let { inGm ->
        if (inGm > -1) {
          hList.add(Pair("3", "in_game"))
          hList.add(inGm)
        }
        if (it.games?.isNotEmpty() == true) {
          hList.add(Pair("5", "game2"))
          hList.addAll(it.games?.take(6))
          if (lazyGame.isEmpty()) viewModel.addLazyData(page, it.games?.size ?: 0)
        }
      }

    }

    dataSource["hn_new"]?.let {
      if (it.news?.isNotEmpty() == true) {
        hList.add(Pair("6", "hn_new"))
        hList.addAll(it.news?.take(5))
      }
    }

    if (dataGame2.isNotEmpty()) {
      dataGame2.forEach {
        if (it.games?.isNotEmpty() == true) {
          if (loadState == LoadState.Idle) {
            if (it.coms=="Category") {
              // The marker goes to index 0, ahead of everything already added, while its games are
              // appended at the end. A later Category in dataGame2 lands in front of an earlier
              // one.
              hList.add(0, Pair("7", "game2"))
              if (it.games?.isNotEmpty() == true) {
                hList.addAll(it.games?.take(6))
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

    // A page missing from isNoMoreDataMap gives null, not false, so no loading row is added for
    // it.
    if (isNoMoreData.value[page] == false && loadState == LoadState.Loading) {
      hList.add(Pair("100", 1))
      MainActivity.logMe("mem drop")
    }
  }

  // Both overrides return the interface defaults, so this connection consumes no scroll and no
  // fling.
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
      // This block runs on every recomposition. layoutInfo is a state read, so changes to the
      // visible items recompose the page and re-check the thresholds below.
      val lastIndex = hList.size - 1


      val last = layoutInfo.visibleItemsInfo.lastOrNull()?.index
      // Each trigger fires only when the last visible index equals an exact offset from the end.
      // For a list of 20, lastIndex is 19: banner fires at 15, news at 16, hot at 17 and games at
      // 14.
      if (last == lastIndex - 4
        &&
        lazyBanner.isNotEmpty()
      ) {
        // Counts the non-null seconds of the Pairs, except codes 1, 3 and 6, minus 1, plus 1 once
        // hList has 5 entries. With markers 4, 2 and 5 this gives 3 - 1 + 1 = 3, so lazyBanner
        // needs at least 3 entries.
        if (lazyBanner.size >= (hList.filterIsInstance<Pair<*, *>>()
            .filter { it.first != "1" && it.first != "3" && it.first != "6" }
            .mapNotNull { it.second }.size - 1 + if (hList.size >= 5) 1 else 0)
        ) {
          viewModel.addLazyData(page, 6)
        }
      }

      if (last == lastIndex - 3
        &&
        lazyHNew.isNotEmpty()
      ) {
        // Only List seconds are flattened. Every Pair added here carries a String or Int second,
        // so the count is 0 and the threshold is -1, or 0 once hList has 5 entries.
        if (lazyHNew.size >= (hList.filterIsInstance<Pair<*, *>>()
            .filter { it.first != "6" }.mapNotNull { it.second }.filterIsInstance<List<*>>()
            .flatten().size - 1 + if (hList.size >= 5) 1 else 0)
        ) {
          viewModel.addLazyNewData(page, lazyHNew.size + 3)
        }
      }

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
      // There is no emptiness guard here, so this runs whenever the visible index matches and the
      // size check passes.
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



      // Reloads only while the list is empty and no load is running. History is forced only for
      // the "lastest" page.
      if (hList == null || hList.isEmpty()) {
        if (loadState != LoadState.Loading) viewModel.getGamesHome2(
          page = page,
          forceHistory = listOf("lastest").contains(page)
        ) //splash data if empty
      }
    }) {
    // Each entry emits at most one item. Entries that are not a String, Int or Pair emit nothing
    // themselves and are drawn by their marker's item.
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
                    // The effect restarts on every change with no delay. It cycles "" → "." → ".
                    // ." → ". . ." → ". . . ." and back to "", since length 7 is not under 6.
                    var animatedData by remember { mutableStateOf("") }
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
          item {
            val dragToIndicator = remember {
              mutableStateOf(0.dp)
            }
            // A pull grows the indicator by 0.75 of the delta while it is above -122.5dp (140 ×
            // 0.875) and nothing is loading. Release resets it and reloads the page.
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
                  awaitEachGesture {
                    // requireUnconsumed = false lets the press be seen even after a child consumed
                    // it. While caught by the animation, y is shifted by the same 140dp used for
                    // the loading height.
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
                // Only "openBrowser" leaves the app; "url" and any other type go through
                // jumpAction.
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
                val space4Dp = Modifier.height(8.dp)
                // The Pair's second must be a List of HomeItemA. The generic part of the cast is
                // unchecked.
                val data = g.second as List<HomeItemA>
                Row(modifier = Modifier.fillMaxWidth()) {
                  Column(modifier = Modifier.weight(1F)) {
                    // Even indices go to the weighted left column and odd ones to the 86dp right
                    // column. For 5 ads, 0, 2 and 4 go left and 1 and 3 go right.
                    data.forEachIndexed { index, ad ->
                      if (index % 2 == 0) Main2CardItem1(
                        ad = ad,
                        function = action@{
                          if (ad.channel_game_id == 10035) {
                            bs.push(PageRoute.ChooseCoinGameCard.setInfo(ad))
                          } else {
                            bs.push(PageRoute.MultiGameCard.setInfo(ad))
                          }
                        })
                      // The check is against the whole list, so this column also gets spacers for
                      // entries drawn in the other column.
                      if (data.lastIndex != index) {
                        Spacer(modifier = space4Dp)
                      }
                    }
                  }
                  Spacer(modifier = Modifier.width(12.dp))
                  Column(modifier = Modifier.width(86.dp)) {
                    data.forEachIndexed { index, ad ->
                      if (index % 2 == 1) Main2CardItem1(
                        ad = ad,
                        function = action@{
                          if (ad.channel_game_id == 10035) {
                            bs.push(PageRoute.DetailWeb.setInfo(ad.game_name ?: "") { ad.jump_url })
                          } else {
                            bs.push(PageRoute.DetailWeb.setInfo(ad.game_name ?: "") { ad.jump_url })
                          }
                        })
                      if (data.lastIndex != index) {
                        Spacer(modifier = space4Dp)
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
              // Keeps HomeGame entries whose first occurrence in hList is past index 6, and shows
              // them only when exactly 6 match. Otherwise the row is empty.
              Main2HList2(bs, hList.filterIsInstance<HomeGame>()
                .filter { hList.indexOf(it)>6 }.takeIf { it.size == 6 } ?: listOf())  //fix this not continuous
            }


          }

          "6" -> {//like 2
            item {
              // The Pair's second must be a List of HomeItemN.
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
              Main2HList2(bs, g.second as List<HomeGame>)
            }
          }
        }
      }
    }

  }
}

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
    // The 12dp spacers before and after inset the first and last cards from the row edges.
    items(list.size) {
      val game = list[it]
      Main2CardItem2(game) {
        // setInfo is called before the push.
        PageRoute.GameDetail.setInfo(game)
        bs.push(PageRoute.GameDetail)
      }
    }
    item {
      Spacer(modifier = Modifier.width(12.dp))
    }
  }
}
