/*
 * Builds a Compose home screen made of a background image, a search bar pinned over it, and a
 * scrolling list with a banner, an entry row, a selectable "hot" game strip with its feature card,
 * and a list of game cards. HomePage3 reads two game lists and a selected-index state from
 * HomeViewModel. It starts the view model's requests once, and passes the lists into Home3 only
 * after both have items. The tab strip (Main3Tab) and the feature card share the view model's
 * index3: tapping an icon writes the index, and the card and the strip both recompose from it.
 * Card taps store the chosen HomeGame on PageRoute.GameDetail before pushing that route, so the
 * detail page receives it through the route.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.R
import com.generic.sa.ext.centerInParent
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.advancedShadow
import com.generic.sa.ui.components.TopBanner1
import com.generic.sa.ui.theme.C151A16
import com.generic.sa.ui.theme.C8_002
import com.generic.sa.ui.theme.CE3
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun HomePage3(stack: BackStack<PageRoute>, model: HomeViewModel = viewModel()) {
    // remember keeps the same SnapshotStateList and MutableIntState references across
    // recompositions. Because they are snapshot state, items arriving from the requests still
    // trigger recomposition through these references.
    val data1 = remember { model.gameData1 }
    val data2 = remember { model.gameData2 }
    val selectedIndex = remember { model.index3 }
    val lazyListState = rememberLazyListState()
    // Children stack in a Box: the background image, then the search row, then the list drawn over
    // both. The list's top padding leaves the search row uncovered.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CFA),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(id = R.mipmap.main3bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.Crop,
        )
        // Keyed on stack, so the lambda instance stays the same between recompositions and
        // Main3SearchItem is not handed a new parameter each time.
        val onPerformSearch = remember(stack) {
            fun() {
                stack.push(PageRoute.Search)
            }
        }
        Main3SearchItem(stack, onPerformSearch)
        // The whole list stays hidden until both lists have items, so an empty or failed game
        // request shows only the background and search bar.
        if (data1.isNotEmpty() && data2.isNotEmpty()) {
            Home3(stack, data1, data2, selectedIndex, lazyListState)
        }
    }
    // hasInit on the view model prevents a repeat of the three requests when this page re-enters
    // composition. The flag is set before the calls so it holds even if they fail.
    if (!model.hasInit) {
        // The constant key runs the effect once per entry into composition. Recompositions alone
        // do not restart it.
        LaunchedEffect(1) {
            model.hasInit = true
            model.requestBannerData()
            model.requestGameData()
            model.requestADData()
        }
    }
}

/**
 * Lays out the scrolling content. Every item gets a fixed string key and content type, so the lazy
 * list can keep item state and reuse layouts across data changes.
 */
@Composable
fun Home3(
    stack: BackStack<PageRoute>,
    data1: SnapshotStateList<HomeGame>,
    data2: SnapshotStateList<HomeGame>,
    selectedIndex: MutableIntState,
    lazyListState: LazyListState,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 72.dp),
        state = lazyListState,
        contentPadding = PaddingValues(15.dp),
    ) {
        item("banner", "banner") {
            TopBanner1(stack)
        }
        item("enter", "enter") {
            MainEnter3(3, stack)
        }
        // Precondition for the hot section: selectedIndex.intValue must be within 0 until
        // data1.size, because it indexes data1 directly.
        if (data1.isNotEmpty()) {
            item("hot1", "hot1") {
                Main3Tab()
            }
            item("hot2", "hot2") {
                // Reading intValue inside this item subscribes it to the selection. When Main3Tab
                // changes index3, only this card recomposes with the newly chosen game.
                val homeGame = data1[selectedIndex.intValue]
                // The lambda reads selectedIndex when it is tapped rather than when it is
                // remembered. A selection change therefore reaches the click without new remember
                // keys, since the MutableIntState object itself stays the same.
                val onClick = remember(data1, selectedIndex, stack) {
                    fun() {
                        // The detail target is stored on the route object before the push, so it
                        // must be set first for the pushed page to see this game.
                        PageRoute.GameDetail.setInfo(data1[selectedIndex.intValue])
                        stack.push(PageRoute.GameDetail)
                    }
                }
                Main3CardItem1(homeGame, onClick)
            }
        }
        if (data2.isNotEmpty()) {
            item("title", "title") {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(CFA)
                        .padding(top = 12.dp, bottom = 6.dp),
                ) {
                    Text(
                        text = "附近人都在玩",
                        modifier = Modifier,
                        color = C151A16,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                    )
                    Text(
                        text = "这两天玩的人最多的都在这，热热乎乎！",
                        modifier = Modifier.padding(top = 3.5.dp),
                        color = C8_002,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Start,
                    )
                }
            }
            // Keys follow list position, for example index 2 gets "item2". Any per-item state,
            // such as a card's horizontal scroll, stays with the position rather than with the
            // game if data2 is reordered.
            items(
                count = data2.size,
                key = { index -> "item$index" },
                contentType = { "item" },
                itemContent = { index ->
                    Main3CardItem2(data2[index], stack)
                },
            )
        }
        item("bottom", "bottom") {
            // Gives at least 80dp of empty space after the last card so it can scroll clear of the
            // screen's bottom edge.
            Spacer(
                modifier = Modifier
                    .heightIn(min = 80.dp, max = 150.dp)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * Uses the default viewModel(), which in the same ViewModelStoreOwner returns the same
 * HomeViewModel instance that HomePage3 gets by default. That shared instance is how this strip
 * and the feature card agree on index3.
 */
@Composable
fun Main3Tab(model: HomeViewModel = viewModel()) {
    val data = remember { model.gameData1 }
    val selectedIndex = remember { model.index3 }
    // The 30dp top padding sits before height(60.dp), so the row occupies 90dp and the background
    // colour fills all of it.
    Row(
        modifier = Modifier
            .background(CFA)
            .padding(top = 30.dp)
            .fillMaxWidth()
            .height(60.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(id = R.drawable.main3game),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 12.dp)
                .size(55.dp),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = "热门\n新游",
            modifier = Modifier.padding(top = 3.5.dp, end = 18.dp),
            color = C151A16,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp,
        )
        LazyRow(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Items have no explicit key, so they are identified by position. Each item reads
            // selectedIndex.intValue, so changing the selection recomposes the items and moves the
            // highlight.
            items(data.size) {
                val homeGame = data[it]
                // Keyed only on the position. The captured selectedIndex is the same state object
                // on every pass, so it needs no key.
                val onClick = remember(it) {
                    fun() {
                        selectedIndex.intValue = it
                    }
                }
                Main3SelectedItem(it == selectedIndex.intValue, homeGame, onClick)
            }
        }
    }
}

@Composable
fun Main3SelectedItem(isSelected: Boolean, model: HomeGame, action: () -> Unit) {
    val modifier = Modifier
        .padding(horizontal = 3.5.dp)
        .width(55.dp)
        .height(60.dp)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        if (isSelected) {
            Image(
                painter = painterResource(id = R.drawable.main3selected),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
            // The 2dp padding shrinks the drawn icon to 51dp inside its 55dp slot, leaving a ring
            // of the selection drawable visible around the white 1dp border.
            Image(
                painter = rememberAsyncImagePainter(model.gameicon),
                contentDescription = null,
                modifier = Modifier
                    .size(55.dp)
                    .padding(2.dp)
                    .border(width = 1.dp, color = WHITE, shape = CircleShape)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Clipping comes before clickable, so the press ripple is bounded by the circle and
            // not the square bounds.
            Image(
                painter = rememberAsyncImagePainter(model.gameicon),
                contentDescription = null,
                modifier = Modifier
                    .size(55.dp)
                    .border(width = 2.dp, color = CE3, shape = CircleShape)
                    .clip(CircleShape)
                    .clickable(onClick = action),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

@Composable
fun Main3CardItem1(model: HomeGame, action: () -> Unit) {
    // The page-coloured background and 15dp/5dp padding wrap the card from outside. The shadow,
    // white rounded background and click area apply only inside that padding.
    val modifier = Modifier
        .background(CFA)
        .padding(top = 15.dp, bottom = 5.dp)
    Column(
        modifier = modifier
            .advancedShadow(Color(0xFFB4B4B4), 0.15f, 12.dp, 6.dp, 3.dp)
            .background(WHITE, RoundedCornerShape(12.dp))
            .clickable(onClick = action),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the top two corners are rounded, so the image sits flush against the white body
        // beneath it.
        Image(
            painter = rememberAsyncImagePainter(model.pic),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp)),
            contentScale = ContentScale.Crop,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .height(64.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = rememberAsyncImagePainter(model.gameicon),
                contentDescription = null,
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(14.dp)),
                contentScale = ContentScale.Crop,
            )
            // weight(1f) gives this text column all width left after the 46dp icon and the 66dp
            // badge, so long names cannot push the badge out of the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp)
                    .wrapContentHeight(),
            ) {
                // Null fields fall back to an empty string, so a missing name or intro leaves a
                // blank line instead of failing.
                Text(
                    text = model.gamename ?: "",
                    color = C151A16,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp,
                )
                Text(
                    text = model.intro ?: "",
                    color = GREEN1,
                    fontSize = 11.sp,
                    lineHeight = 11.sp,
                )
                Text(
                    text = "${model.begintime?.parseTime("MM-dd") ?: ""}上架",
                    color = C8_002,
                    fontSize = 11.sp,
                    lineHeight = 11.sp,
                )
            }
            // A line height equal to the 26dp box height centres the single line vertically.
            // RoundedCornerShape(50) is a 50 percent corner, so the 26dp-high badge gets 13dp
            // fully round ends.
            Text(
                text = "免费领号",
                modifier = Modifier
                    .width(66.dp)
                    .height(26.dp)
                    .background(color = RED2, shape = RoundedCornerShape(50)),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 26.sp,
            )
        }
    }
}

@Composable
fun Main3CardItem2(model: HomeGame, stack: BackStack<PageRoute>) {
    // Each card gets its own scroll position. Because items are keyed by position, that offset
    // stays with the list slot.
    val scrollState = rememberScrollState()
    // The outer colour and 6.5dp vertical padding form the gap between cards. The shadow and the
    // rounded white card are drawn inside it.
    val modifier = Modifier
        .background(CFA)
        .padding(vertical = 6.5.dp)
    // Keyed on model and stack, so the remembered handler is rebuilt when the slot is bound to a
    // different game and never opens a stale one.
    val onClick = remember(model, stack) {
        fun() {
            PageRoute.GameDetail.setInfo(model)
            stack.push(PageRoute.GameDetail)
        }
    }
    Column(
        modifier = modifier
            .advancedShadow(Color(0xFFB4B4B4), 0.15f, 12.dp, 6.dp, 3.dp)
            .background(WHITE, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(top = 15.dp)
                .horizontalScroll(scrollState),
        ) {
            // Each image is shown only when its URL begins with "http", which also matches
            // "https". Null, empty or other values simply drop that image from the strip, and the
            // check is case-sensitive.
            if (model.pic?.startsWith("http") == true) {
                Image(
                    painter = rememberAsyncImagePainter(model.pic),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 15.dp)
                        .width(260.dp)
                        .height(124.dp)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            if (model.screenshot1?.startsWith("http") == true) {
                // With a fixed 124dp height and a 9:16 aspect ratio, each screenshot is 124 * 9 /
                // 16 = 69.75dp wide, a portrait thumbnail next to the 260dp-wide main picture.
                Image(
                    painter = rememberAsyncImagePainter(model.screenshot1),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .height(124.dp)
                        .aspectRatio(9f / 16f)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            if (model.screenshot2?.startsWith("http") == true) {
                Image(
                    painter = rememberAsyncImagePainter(model.screenshot2),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .height(124.dp)
                        .aspectRatio(9f / 16f)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            if (model.screenshot3?.startsWith("http") == true) {
                Image(
                    painter = rememberAsyncImagePainter(model.screenshot3),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .height(124.dp)
                        .aspectRatio(9f / 16f)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            if (model.screenshot4?.startsWith("http") == true) {
                Image(
                    painter = rememberAsyncImagePainter(model.screenshot4),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .height(124.dp)
                        .aspectRatio(9f / 16f)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            if (model.screenshot5?.startsWith("http") == true) {
                // Only the fifth screenshot adds a 10dp end padding. The strip gets a trailing gap
                // only when this image is present.
                Image(
                    painter = rememberAsyncImagePainter(model.screenshot5),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp)
                        .height(124.dp)
                        .aspectRatio(9f / 16f)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The name is wrapped in "#" marks. A null name gives "#  #".
            Text(
                text = "# ${model.gamename ?: ""} #",
                color = GREEN1,
                fontSize = 14.sp,
            )
            Text(
                text = "免费领号",
                modifier = Modifier
                    .width(66.dp)
                    .height(26.dp)
                    .background(color = RED2, shape = RoundedCornerShape(50)),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 26.sp,
            )
        }
    }
}

@Composable
fun Main3SearchItem(bs: BackStack<PageRoute>, action: () -> Unit) {
    // The 24dp top padding plus the 48dp height make 72dp, the offset Home3 uses for its top
    // padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .padding(top = 24.dp)
            .height(48.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the pill all width left after the message icon and its 20dp start
        // padding. RoundedCornerShape(50) rounds the 34dp height into 17dp ends.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(34.dp)
                .background(color = WHITE, shape = RoundedCornerShape(50))
                .clickable(onClick = action),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = "请输入关键字",
                modifier = Modifier.centerInParent(),
                color = C8_002,
                fontSize = 15.sp,
            )
            // align(Alignment.CenterEnd) overrides the Box's TopStart alignment for this icon
            // only, pinning it 15dp from the pill's right edge.
            Image(
                painter = painterResource(id = R.drawable.main3search),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 15.dp)
                    .align(Alignment.CenterEnd),
            )
        }
        Image(
            painter = painterResource(id = R.drawable.main2message),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 20.dp)
                .clickable {
                    // Unlike the search action, which pushes a route, this opens the message page
                    // through jump with a true flag.
                    bs.jump(PageRoute.MeMessage, true)
                },
        )
    }
}
