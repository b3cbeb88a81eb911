/*
 * Builds a browse screen as one scrolling list: a pinned title bar whose back action pops the
 * route stack, a banner carousel, a fixed six-category grid, and one row per entry of the view
 * model's game data. A category tap writes the chosen index and label into the GameTeam route
 * before pushing it, so the next page reads them from that route. The page and CircleBanner both
 * get GYGViewModel through viewModel(), which yields the same instance within one owner, so the
 * banners fetched in the page's launched effect are the ones the carousel reads. QuanZiBanner is a
 * separate card with an image or placeholder, a caption and a join button.
 */
package com.generic.sa.page.topic.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.generic.sa.R
import com.generic.sa.banner.library.Banner
import com.generic.sa.page.topic.vm.GYGViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jumpAction
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun GYGPage(bs: BackStack<PageRoute>, vm: GYGViewModel = viewModel()) {
    // remember caches the list reference taken on first composition, so a later reassignment of
    // vm.gameData would not reach this page.
    val data = remember { vm.gameData }

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Status bar, title bar and divider stay pinned at the top while the rest scrolls.
        stickyHeader {
            StatusBar()
            CommonTitleBar(title = "逛一逛", click = { bs.pop() })
            HLine()
        }

        item {
            Space(15)
            CircleBanner(bs)
            Space(15)
            CustomText(text = "小组分类", fontWeight = FontWeight.Bold, fontSize = 15, lineHeight = 15)
            Space(15)
            // Index and name must be assigned before push, because the pushed GameTeam route
            // carries them as mutable fields rather than as arguments.
            TopicGridClassic { index, name ->
                PageRoute.GameTeam.index = index
                PageRoute.GameTeam.name = name
                bs.push(PageRoute.GameTeam)
            }
            Space(15)
            HLine(padding = 8)
            Space(15)
            CustomText(text = "热门小组", fontWeight = FontWeight.Bold, fontSize = 15, lineHeight = 15)
        }

        // One row per current element, each followed by a divider; an empty list leaves only the
        // header content above.
        items(data.size) {
            GameTopicItem(data[it], bs)
            HLine(15)
        }
    }

    // The constant key runs this block once when the page enters composition and not on
    // recompositions; banners are requested first, then the game team list.
    LaunchedEffect(1) {
        vm.requestBannerData()
        vm.requestGameTeam()
    }
}

@Composable
fun TopicGridClassic(cb: (i: Int, name: String) -> Unit) {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()
        .height(146.dp)) {
        // Row a-b-c sits on top and row d-e-f below it. The horizontal chain spreads a, b and c
        // across the width. The SpreadInside vertical chain pins a to the top and d to the bottom.
        // e and f take d's top and the start of b and c. With a 146dp height and 66dp cells, the
        // rows end up 14dp apart.
        val (a, b, c, d, e, f) = createRefs()
        createHorizontalChain(a, b, c, chainStyle = ChainStyle.Spread)
        createVerticalChain(a, d, chainStyle = ChainStyle.SpreadInside)
        // Indices 1 to 6 and these labels are what cb receives, so the GameTeam route depends on
        // this numbering.
        TopicGridClassicItem(1, R.mipmap.celue, "策略", Modifier.constrainAs(a) {
            bottom.linkTo(d.top)
            end.linkTo(b.start)
        }, cb = cb)
        TopicGridClassicItem(2, R.mipmap.cosplay, "角色扮演", Modifier.constrainAs(b) {
            top.linkTo(a.top)
            bottom.linkTo(a.bottom)
        }, cb = cb)
        TopicGridClassicItem(3, R.mipmap.xiuxianyule, "休闲娱乐", Modifier.constrainAs(c) {
            start.linkTo(b.end)
            top.linkTo(a.top)
        }, cb = cb)
        TopicGridClassicItem(4, R.mipmap.wuxia, "武侠", Modifier.constrainAs(d) {
            start.linkTo(a.start)
        }, cb = cb)
        TopicGridClassicItem(5, R.mipmap.sanguo, "三国", Modifier.constrainAs(e) {
            start.linkTo(b.start)
            top.linkTo(d.top)
        }, cb = cb)
        TopicGridClassicItem(6, R.mipmap.kapai, "卡牌", Modifier.constrainAs(f) {
            start.linkTo(c.start)
            top.linkTo(d.top)
        }, cb = cb)
    }
}

@Composable
fun TopicGridClassicItem(
    index: Int,
    img: Int,
    txt: String,
    modifier: Modifier = Modifier,
    cb: (i: Int, name: String) -> Unit
) {
    // The whole 60 by 66dp cell is the tap target; SpaceBetween puts the 42dp icon at the top and
    // the label at the bottom.
    Column(
        modifier = modifier
            .width(60.dp)
            .height(66.dp)
            .clickable { cb(index, txt) },
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(img), "", Modifier.size(42.dp))
        CustomText(text = txt, color = C8)
    }
}

@Composable
fun QuanZiBanner(url: String = "", name: String = "", action: () -> Unit) {
    // Height follows the padded width through the fixed aspect ratio, so the card scales with
    // screen width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .aspectRatio(2.8947368f)
    ) {
        // An empty url, including the default, shows the bundled placeholder and starts no network
        // load.
        if (url.isEmpty()) {
            Image(
                painter = painterResource(id = R.mipmap.ph_banner),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .background(WHITE, RS10),
                contentScale = ContentScale.FillBounds,
            )
        } else {
            // Coil loads the url with a 200ms crossfade and rounds the bitmap's corners; the white
            // rounded background shows until the image arrives.
            val painter = rememberAsyncImagePainter(
                ImageRequest
                    .Builder(LocalContext.current)
                    .data(url)
                    .crossfade(true)
                    .crossfade(200)
                    .transformations(RoundedCornersTransformation(10f))
                    .build()
            )
            Image(painter, "", Modifier
                .fillMaxSize()
                .background(WHITE, RS10))
        }
        // A 34dp strip along the bottom fades from transparent to C3 so the white caption stays
        // readable; only its bottom corners are rounded, so it sits inside the card's shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(
                    Brush.verticalGradient(listOf(Color.Transparent, C3)),
                    RoundedCornerShape(0.dp, 0.dp, 10.dp, 10.dp)
                )
                .align(Alignment.BottomCenter)
                .padding(horizontal = 15.dp)
        ) {
            Box(modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterStart)) {
                CustomText(text = name, color = WHITE)
            }
            Box(modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterEnd)) {
                // This button is the only place that invokes action; the rest of the card does not
                // respond to taps.
                RoundedCornerButtonSolid(50, 20, 8, WHITE, "进圈", 12, TextOrange, action = action)
            }
        }
    }
}

@Composable
fun CircleBanner(bs: BackStack<PageRoute>, vm: GYGViewModel = viewModel()) {
    val banner = remember { vm.banner }
    // Nothing is drawn while the list is empty, so only the surrounding spacers show until banners
    // are present.
    if (banner.isNotEmpty()) {
        // A null image path or jump target becomes an empty string before it reaches Banner or
        // jumpAction.
        Banner(
            data = banner,
            onImagePath = { banner[it].data ?: "" },
            onBannerItemClick = { jumpAction(bs, banner[it].jumpTarget ?: "") },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 7.dp)
                .height(160.dp),
            pagerIndicatorModifier = Modifier.padding(bottom = 10.dp),
            activeColor = Color.Green,
            inactiveColor = Color(30, 30, 33, 90)
        )
    }
}
