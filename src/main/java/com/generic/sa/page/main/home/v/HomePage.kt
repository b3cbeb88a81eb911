/*
 * Builds the home screen in Jetpack Compose: a curved header background, then a scrolling column
 * with the status bar, search bar, banner, shortcut row, a horizontal strip of games and a
 * vertical list of games; a category grid is defined here too. HomePage takes two game lists from
 * HomeViewModel and starts its banner and game requests once per view model. A tap on a game
 * writes that HomeGame into PageRoute.GameDetail.info and then pushes the route on the shared
 * BackStack. A tap on a category writes GamePageState.pageId and then switches
 * MainViewModel.mainPageTab, so in both cases the shared value is set before the navigation step.
 */
package com.generic.sa.page.main.home.v

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.R
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.game.v.GamePageState
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.page.main.vm.MainViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.TopBanner
import com.generic.sa.ui.components.TopSearchBar
import com.generic.sa.ui.image.NetworkImage
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.homeStateColor
import com.generic.sa.ui.theme.Shapes
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.TextRed
import com.github.zsoltk.compose.router.BackStack

/**
 * Entry composable for the home tab; bs is the shared back stack that every child uses to
 * navigate.
 */
@Composable
fun HomePage(bs: BackStack<PageRoute>, vm: HomeViewModel = viewModel()) {
    // remember with no keys keeps the list reference that vm.gameData1 held at first composition
    // and reuses that same reference on every recomposition.
    val gameData1 = remember { vm.gameData1 }
    val gameData2 = remember { vm.gameData2 }
    // HomeTopBg is emitted before the Column, so in a parent that stacks its children the oval is
    // drawn beneath the scrolling content rather than scrolling with it.
    HomeTopBg()
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StatusBar(color = homeStateColor)
        // Tapping the search bar pushes the Search route directly, without going through the jump
        // helper that the shortcut row uses.
        TopSearchBar { bs.push(PageRoute.Search) }
        TopBanner(bs)
        TopEnterRow(bs)
        TodayNewOnline(gameData1, bs)
        JPRecommend(gameData2, bs)
    }
    // hasInit lives on the view model, so it outlives this composable; coming back to the page
    // does not fetch the data again.
    if (!vm.hasInit) {
        // The constant key means the effect starts once each time this branch enters composition
        // and is not restarted on recomposition.
        LaunchedEffect(1) {
            // The flag is set before the requests start, so a recomposition or a re-entry while
            // they are still running finds hasInit true and does not start them a second time.
            vm.hasInit = true
            vm.requestBannerData()
            vm.requestGameData()
        }
    }
}

/**
 * Category grid of two rows with four items each; every item selects a pageId on GamePageState and
 * moves the main tab to index 1.
 */
@Composable
fun GameClassic(
    vm: MainViewModel = viewModel()
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(WHITE)
            .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HomeSectionTitle(R.string.yxfl)
        Space(10)
        // SpaceBetween pins the first and fourth item to the row edges and spreads the gaps
        // evenly, because each item is a fixed 52dp wide.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            GameClassicItem(phIcon = R.mipmap.c1, "魔幻") {
                // Both writes happen synchronously in the click handler, so pageId already holds
                // the new value before the tab change triggers any recomposition.
                GamePageState.pageId = 6
                vm.mainPageTab.intValue = 1
            }
            GameClassicItem(phIcon = R.mipmap.c2, "卡牌") {
                GamePageState.pageId = 7
                vm.mainPageTab.intValue = 1
            }
            GameClassicItem(phIcon = R.mipmap.c3, "策略") {
                GamePageState.pageId = 8
                vm.mainPageTab.intValue = 1
            }
            GameClassicItem(phIcon = R.mipmap.c4, "三国") {
                GamePageState.pageId = 9
                vm.mainPageTab.intValue = 1
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            GameClassicItem(phIcon = R.mipmap.c5, "角色") {
                GamePageState.pageId = 10
                vm.mainPageTab.intValue = 1
            }
            GameClassicItem(phIcon = R.mipmap.c6, "回合") {
                GamePageState.pageId = 11
                vm.mainPageTab.intValue = 1
            }
            GameClassicItem(phIcon = R.mipmap.c7, "仙侠") {
                GamePageState.pageId = 12
                vm.mainPageTab.intValue = 1
            }
            GameClassicItem(phIcon = R.mipmap.c8, "动漫") {
                GamePageState.pageId = 13
                vm.mainPageTab.intValue = 1
            }
        }
        Space(10)
    }
}

/**
 * Fixed 52 by 80 dp clickable cell with an icon over a label; the label must fit under the 52dp
 * icon or it will wrap.
 */
@Composable
fun GameClassicItem(@DrawableRes phIcon: Int, label: String, cb: () -> Unit) {
    Column(
        modifier = Modifier
            .size(width = 52.dp, height = 80.dp)
            .clickable { cb() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(phIcon),
            contentDescription = "",
            modifier = Modifier.size(52.dp)
        )
        Space(5)
        Text(
            text = label,
            color = C2,
            fontSize = 12.sp,
            lineHeight = 12.sp
        )

    }
}

/**
 * The items are laid out with forEach, not lazily, which fits inside the parent's verticalScroll;
 * every game in d is composed at once. An empty list shows only the title.
 */
@Composable
fun JPRecommend(d: List<HomeGame>, bs: BackStack<PageRoute>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(WHITE)
            .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HomeSectionTitle(R.string.jptj)
        // Each game gets 15dp above it and 15dp plus a 0.5dp divider below it. The divider also
        // follows the last item.
        d.forEach { game ->
            Spacer(Modifier.height(15.dp))
            HomeGoodsItemHorizontal(game) {
                // info is assigned before push, so it already holds this game when the GameDetail
                // route goes on the stack.
                PageRoute.GameDetail.info = game
                bs.push(PageRoute.GameDetail)
            }
            Spacer(Modifier.height(15.dp))
            Divider(
                Modifier
                    .fillMaxWidth()
                    .height(0.5.dp), color = CF3
            )
        }
    }
}

/**
 * One 58dp-high list row: a fixed 104dp image, a text column that takes the remaining width, and a
 * trailing red label.
 */
@Composable
fun HomeGoodsItemHorizontal(bean: HomeGame, jump: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
            .clickable { jump() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NetworkImage(
            bean.pic ?: bean.gameicon ?: "",
            Modifier
                .width(104.dp)
                .fillMaxHeight()
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives this column whatever width is left after the image, the two 8dp spacers
        // and the trailing label. maxLines = 1 with an ellipsis keeps each line from wrapping.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = bean.gamename.toString(),
                color = C2,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = bean.intro.toString(),
                color = TextOrange,
                fontSize = 12.sp,
                lineHeight = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = "上架时间：${bean.begintime?.parseTime("MM-dd HH:mm:ss") ?: ""}",
                color = C9,
                fontSize = 10.sp,
                lineHeight = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Spacer(Modifier.width(8.dp))
        Text(
            text = "免费领号",
            color = TextRed,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 14.sp
        )
    }
}

/**
 * Horizontal strip on a grey band of fixed 214dp height. The title takes 16 + 24 + 13 = 53dp, and
 * a 144dp card fits below it with 17dp to spare.
 */
@Composable
fun TodayNewOnline(d: List<HomeGame>, bs: BackStack<PageRoute>) {
    // background comes before padding, so the grey fills the full width including the 15dp side
    // insets. The padding is horizontal only, so the 214dp height is the outer height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(CF3)
            .padding(horizontal = 15.dp)
            .height(214.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HomeSectionTitle(R.string.today_new_online, Modifier.padding(top = 16.dp, bottom = 13.dp))
        LazyRow {
            // items(d.size) indexes into d, so the list must not change size between counting and
            // composing an item. An 8dp spacer follows every card, including the last.
            items(d.size) { index ->
                val game = d[index]
                HomeGoodsItem(game, jump = {
                    PageRoute.GameDetail.info = game
                    bs.push(PageRoute.GameDetail)
                })
                Spacer(Modifier.width(8.dp))
            }
        }
    }
}

/**
 * Card 144dp high. The default modifier supplies the 154dp width, so a caller that passes its own
 * modifier replaces that width rather than adding to it.
 */
@Composable
fun HomeGoodsItem(bean: HomeGame, modifier: Modifier = Modifier.width(154.dp), jump: () -> Unit) {
    Box(
        modifier = modifier
            .height(144.dp)
            .background(WHITE, RS10)
            .clickable {
                jump()
            }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            NetworkImage(
                bean.pic ?: bean.gameicon ?: "", Modifier
                    .fillMaxWidth()
                    .height(59.dp)
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = bean.gamename.toString(),
                color = C2,
                fontSize = 14.sp,
                fontWeight = FontWeight.W800,
                lineHeight = 14.sp,
                maxLines = 1
            )
            Text(
                text = bean.intro.toString(),
                color = C6,
                fontSize = 12.sp,
                lineHeight = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // fillMaxSize takes all the height left inside the 8dp padding, and Bottom alignment
            // pushes the clock, the time and the label down to the card's bottom edge.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                Image(
                    painter = painterResource(R.mipmap.clock),
                    contentDescription = "",
                    modifier = Modifier.size(10.dp)
                )
                // weight(1f) lets the time shrink and ellipsize, so the trailing label keeps its
                // full width at the right edge.
                Text(
                    text = bean.begintime?.parseTime("MM-dd HH:mm:ss") ?: "",
                    modifier = Modifier
                        .weight(1f),
                    color = C9,
                    fontSize = 11.sp,
                    lineHeight = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = "免费领号",
                    color = TextRed,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 14.sp
                )
            }
        }
    }
}

/**
 * Section heading: a 24dp box with a short gradient bar along its bottom-left and the title text
 * vertically centred over it.
 */
@Composable
fun HomeSectionTitle(@StringRes resId: Int, modifier: Modifier = Modifier) {
    val s = stringResource(resId)
    Box(
        modifier = modifier
            .height(24.dp)
    ) {
        // The bar is 54 by 8 dp. Offset.Infinite as the end makes the gradient run diagonally
        // across the bar's own bounds, fading from the two warm stops to transparent.
        Box(
            modifier = Modifier
                .width(54.dp)
                .height(8.dp)
                .align(Alignment.BottomStart)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xFFFF9B28),
                            Color(0xABFFC628),
                            Color.Transparent,
                        ),
                        start = Offset.Zero,
                        end = Offset.Infinite
                    ), shape = Shapes.medium
                ),
        )
        // The text is declared after the bar, so it is drawn on top of the bar.
        Text(
            text = s,
            modifier = Modifier.align(Alignment.CenterStart),
            color = C2,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 17.sp
        )
    }
}

/**
 * Three shortcut entries spread across a white 100dp row. Each one calls jump with its own route
 * and true as the third argument.
 */
@Composable
fun TopEnterRow(bs: BackStack<PageRoute>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(WHITE)
            .padding(horizontal = 15.dp)
            .height(100.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TopEnterItem(R.mipmap.enter1, R.string.changxiaohao) { jump(bs, PageRoute.ChangXiao, true) }
        TopEnterItem(R.mipmap.enter2, R.string.renqihao) { jump(bs, PageRoute.RenQi, true) }
        TopEnterItem(R.mipmap.enter5, R.string.exchange_record) { jump(bs, PageRoute.ExchangeRecord, true) }
    }
}

/**
 * The same string resource serves as both the image's content description and the visible label.
 */
@Composable
fun TopEnterItem(@DrawableRes enterIcon: Int, @StringRes enterStr: Int, clickable: () -> Unit) {
    Column(
        modifier = Modifier.clickable { clickable() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val s = stringResource(enterStr)
        Image(
            modifier = Modifier
                .padding(bottom = 2.dp)
                .width(42.dp)
                .height(42.dp),
            painter = painterResource(id = enterIcon),
            contentDescription = s
        )
        Text(
            text = s,
            color = C2,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 12.sp
        )
    }
}

/**
 * Draws the curved header fill behind the page's top area; the canvas is 147dp high and full
 * width.
 */
@Composable
fun HomeTopBg() {
    Canvas(modifier = Modifier
        .fillMaxWidth()
        .height(147.dp)) {
        // The oval is 1.4 times the canvas width and starts at -0.2 times it, so it is centred and
        // overhangs by 20% on each side. For a 360dp canvas it spans -72 to 432. Its top is at
        // -53dp and its height is 200dp, so its bottom edge lands exactly on the canvas bottom at
        // 147dp.
        drawOval(
            color = homeStateColor,
            topLeft = Offset(-this.size.width * 0.2f, -53.dp.toPx()),
            size = Size(this.size.width * 1.4f, 200.dp.toPx())
        )
    }
}
