/*
 * Builds the home screen in Jetpack Compose from three lists held by `HomeViewModel`. `HomePage1`
 * stacks a gradient, a search row and a `LazyColumn`. The column holds a banner, entry images, a
 * horizontal strip of `gameData1`, and the `gameData2` rows mixed with ad images in blocks of
 * four. Each game tap writes the chosen `HomeGame` into `PageRoute.GameDetail.info` and then
 * pushes that route on the shared `BackStack`. Ad taps go through `jumpAction` or
 * `MainActivity.jumpBrowser`. Loading is started once per view model, guarded by its `hasInit`
 * flag.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.rememberAsyncImagePainter

import com.generic.sa.MainActivity
import com.generic.sa.R
import com.generic.sa.ext.centerInParent
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.home.m.ADSlider
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.route.jumpAction
import com.generic.sa.ui.components.TopBanner1
import com.generic.sa.ui.theme.C240
import com.generic.sa.ui.theme.C7E
import com.generic.sa.ui.theme.C8_002
import com.generic.sa.ui.theme.CF0
import com.generic.sa.ui.theme.CF90
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.RED1
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.YELLOW1
import com.generic.sa.ui.theme.Shapes
import com.github.zsoltk.compose.router.BackStack
import kotlin.math.min

/**
 * Gets the view model from `viewModel()` unless one is passed in, so every composition under the
 * same owner reads the same lists and the same `hasInit` flag.
 */
@Composable
fun HomePage1(bs: BackStack<PageRoute>, vm: HomeViewModel = viewModel()) {
    // `remember` has no keys here, so these references are taken once per composition. If the view
    // model later assigned new list objects, this page would keep showing the old ones.
    val gameData1 = remember { vm.gameData1 }
    val gameData2 = remember { vm.gameData2 }
    val adData = remember { vm.adData }
    val state = rememberLazyListState()
    
    // Children of a `Box` are drawn in order. The 330dp gradient is at the back, and the search
    // row and the list are drawn over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(WHITE)
    ) {
        /* top bg */
        Box(
            Modifier
                .fillMaxWidth()
                .height(330.dp)
                .background(brush = Brush.verticalGradient(listOf(RED1, WHITE)))
        )
        /* top search */
        Main1SearchItem(bs) {
            bs.push(PageRoute.Search)
        }
        // The top padding of 72dp equals the search row's 24dp top padding plus its 48dp height.
        // The list therefore starts just below the search box, while the gradient stays visible
        // behind both.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 72.dp),
            state = state
        ) {
            // Every key in this column must be unique, because Compose lazy lists reject duplicate
            // keys. The second argument is the content type, which lets items of the same kind,
            // such as all titles, reuse each other's layout.
            item("banner", "banner") { TopBanner1(bs) }

            item("enter", "enter") { MainEnter3(1, bs) }
            // When `gameData1` is empty, both its title and its horizontal strip are left out.
            if (gameData1.isNotEmpty()) {
                item("title1", "title") { Main1Title("限时概率守护发售，限量时间开放") }
                item("item1", "item1") { Main1HList(bs, vm) }
            }
            if (gameData2.isNotEmpty()) {
                item("title2", "title") { Main1Title("游戏抢订") }
                // 1-4
                val aCount = min(gameData2.size, 4)
                // `aCount` caps the first block at four rows. With two games, only rows 0 and 1
                // are emitted here.
                for (i in 0 until aCount) {
                    item("item2_" + i, "item2") {
                        val vo = gameData2[i]
                        Main1HItem(vo) {
                            // The game is handed to the detail page through a field on the route
                            // object, not as an argument. It is assigned before `push` so that the
                            // field is already set when the route is shown.
                            PageRoute.GameDetail.info = vo
                            bs.push(PageRoute.GameDetail)
                        }
                    }
                }
                // The first ad always sits right after the first block of up to four games, and it
                // appears only when at least one ad is loaded.
                if (adData.size >= 1) item("ad0", "ad") {
                    val ad = adData[0]
                    Main1ADItem(ad) {
                        // Only `"openBrowser"` takes a different path. Every other `page_type`,
                        // `"url"` included, goes to `jumpAction`, with a null target passed as an
                        // empty string.
                        when (ad.page_type) {
                            "url" -> jumpAction(bs, ad.jump_target ?: "")
                            "openBrowser" -> MainActivity.jumpBrowser(ad.jump_target)
                            else -> jumpAction(bs, ad.jump_target ?: "")
                        }
                    }
                }
                // `title3Pos` is the number of games after the first four. The ranking title is
                // emitted whenever `gameData2` is non-empty. With four or fewer games, nothing but
                // the bottom spacer follows it.
                val title3Pos = (gameData2.size - 4)
                item("title3", "title") {  Main1Title("游戏排行榜") }

                // Worked example with 11 games: rows 0-3 and ad0 come first, then title3Pos = 7,
                // bCount = 1 and cCount = 3. The loop below emits rows 4-7, then ad1 if there is a
                // second ad, then a spacer. The tail loop emits rows 8, 9, 10. With fewer than 4
                // games title3Pos is negative, and truncating division gives bCount = 0.
                val bCount = title3Pos / 4
                for (j in 0 until bCount) {
                    // Inside this loop the value is always 4. Since `j < bCount`, `(j + 1) * 4 <=
                    // bCount * 4 <= size - 4`, so at least four games remain.
                    val min = min(gameData2.size - ((j + 1) * 4), 4)
                    for (i in 0 until min) {
                        item("item2_" + ((j + 1) * 4 + i), "item2") {
                            val vo = gameData2[(j + 1) * 4 + i]
                            Main1HItem(vo) {
                                PageRoute.GameDetail.info = vo
                                bs.push(PageRoute.GameDetail)
                            }
                        }
                    }
                    // Block `j` uses ad `j + 1` only when the list holds at least `j + 2` ads;
                    // otherwise the block goes out with no ad after it. Ads beyond index `bCount`
                    // are never shown: with 8 games and 3 ads, only ads 0 and 1 appear.
                    if (adData.size >= (j + 2)) {
                        item("ad" + (j + 1), "ad") {
                            val ad = adData[j + 1]
                            Main1ADItem(ad) {
                                when (ad.page_type) {
                                    "url" -> jumpAction(bs, ad.jump_target ?: "")
                                    "openBrowser" -> MainActivity.jumpBrowser(ad.jump_target)
                                    else -> jumpAction(bs, ad.jump_target ?: "")
                                }
                            }
                        }
                        // The 10dp gap is emitted only together with an ad. Its key `"b" + (j +
                        // 1)` stays unique per block.
                        item("b" + (j + 1), "b") { Spacer(Modifier.height(10.dp)) }
                    }
                }

                // Kotlin's `%` keeps the sign of the dividend. With 3 games, `-1 % 4` is `-1`, so
                // `0 until -1` is empty and no tail rows appear. With 13 games, `title3Pos` is 9,
                // `bCount` is 2 and `cCount` is 1, so row 12 is the only tail row.
                val cCount = title3Pos % 4
                for (k in 0 until cCount) {
                    // The index `size - cCount + k` selects the last `cCount` games. Since `4 + 4
                    // * bCount + cCount = size`, these are exactly the games after the last full
                    // block, and no game is emitted twice.
                    item("item2_" + (gameData2.size - cCount + k), "item2") {
                        val vo = gameData2[gameData2.size - cCount + k]
                        Main1HItem(vo) {
                            PageRoute.GameDetail.info = vo
                            bs.push(PageRoute.GameDetail)
                        }
                    }
                }
            }
            item("bottom", "bottom") { Spacer(Modifier.height(30.dp)) }
        }
    }

    // The check runs during composition, and the flag lives on the view model. A later composition
    // with the same view model, such as returning to this page, therefore skips loading again.
    if (!vm.hasInit) {
        LaunchedEffect(1) {
            // The flag is set before the three requests, so it is already true when the requests
            // start.
            vm.hasInit = true
            vm.requestBannerData()
            vm.requestGameData()
            vm.requestADData()
        }
    }
}

/**
 * `isMain1` only picks the background colour behind the padding. The image height follows from the
 * width divided by 2.3006134.
 */
@Composable
fun Main1ADItem(ad: ADSlider, isMain1: Boolean = true, action: () -> Unit) {
    // Modifier order matters here. The background fills the padded area, `clip` rounds the image
    // after its size is fixed, and `clickable` comes last, so the ripple is clipped and the
    // padding is not tappable.
    Image(
        painter = rememberAsyncImagePainter(ad.pic), contentDescription = null, modifier = Modifier
            .background(if (isMain1) WHITE else CFA)
            .padding(horizontal = 15.dp)
            .padding(top = 20.dp)
            .fillMaxWidth()
            .aspectRatio(2.3006134f)
            .clip(Shapes.small)
            .clickable(onClick = action), contentScale = ContentScale.Crop
    )
}

/**
 * 游戏抢订
 */
@Composable
fun Main1HItem(vo: HomeGame, action: () -> Unit) {
    // The padding comes before `height(60.dp)`, so the row takes 80dp in total. The click area
    // covers only the inner 60dp, not the padding.
    Row(
        modifier = Modifier
            .background(WHITE)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .fillMaxWidth()
            .height(60.dp)
            .clickable(onClick = action),
        verticalAlignment = Alignment.CenterVertically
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
        // `weight(1f)` gives the text column whatever width is left between the 107dp image and
        // the 66dp pill.
        Column(modifier = Modifier
            .padding(horizontal = 10.dp)
            .weight(1f)
            .wrapContentHeight()) {
            Text(
                vo.gamename ?: "",
                color = C240,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false, maxLines = 1
            )
            Text(
                vo.intro ?: "",
                color = CF90,
                fontSize = 11.sp,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false, maxLines = 1
            )
            // When `begintime` is null, the label prefix is still shown, followed by an empty
            // time.
            Text(
                "上架时间: " + (vo.begintime?.let {
                    it.parseTime("MM-dd HH:mm:ss")
                } ?: ""),
                color = C8_002,
                fontSize = 11.sp,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false, maxLines = 1
            )
        }
        // The pill has no click handler of its own, so a tap on it reaches the row's `clickable`.
        Text(
            "免费领号", modifier = Modifier
                .width(66.dp)
                .height(26.dp)
                .background(YELLOW1, RoundedCornerShape(50)),
            color = C240,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp
        )
    }
}

/**
 * 游戏1 行列表
 */
@Composable
fun Main1HList(bs: BackStack<PageRoute>, vm: HomeViewModel) {
    // This reads the same list object as `HomePage1` because both take it from the same view
    // model.
    val gameData1 = remember { vm.gameData1 }

    LazyRow(
        modifier = Modifier
            .background(WHITE)
            .fillMaxWidth()
            .height(173.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // These 10dp end spacers plus each card's 5dp horizontal padding give a 15dp outer edge,
        // the same margin used by the other rows.
        item { Spacer(Modifier.width(10.dp)) }
        // The items have no keys, so they are tracked by position only.
        items(gameData1.size) { index ->
            val vo = gameData1[index]
            Main1VerticalItem(vo) {
                PageRoute.GameDetail.info = vo
                bs.push(PageRoute.GameDetail)
            }
        }
        item { Spacer(Modifier.width(10.dp)) }
    }
}

/**
 * 游戏1
 */
@Composable
fun Main1VerticalItem(vo: HomeGame, action: () -> Unit) {
    // The card is 156dp tall, and its background column is 129dp high, aligned to the bottom. The
    // 65dp icon at the top therefore overlaps the column by 65 − 27 = 38dp.
    Box(
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .width(85.dp)
            .height(156.dp)
            .clickable(onClick = action)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(129.dp)
                .align(Alignment.BottomCenter)
                .background(CF0, RoundedCornerShape(8.dp)),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                vo.gamename ?: "",
                modifier = Modifier.padding(bottom = 3.dp),
                color = C240,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp, overflow = TextOverflow.Ellipsis,
                softWrap = false, maxLines = 1
            )
            // When `begintime` is null, only the suffix text is shown.
            Text(
                (vo.begintime?.let {
                    it.parseTime("MM-dd")
                } ?: "") + "上架",
                modifier = Modifier.padding(bottom = 8.dp),
                color = C7E,
                fontSize = 11.sp,
                lineHeight = 11.sp
            )
            Text(
                "免费领号", modifier = Modifier
                    .padding(bottom = 12.dp)
                    .width(66.dp)
                    .height(26.dp)
                    .background(YELLOW1, RoundedCornerShape(50)),
                color = C240,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 26.sp
            )
        }

        // The image is declared after the column, so it is drawn on top of the card's rounded
        // background.
        Image(
            painter = rememberAsyncImagePainter(vo.gameicon), contentDescription = null, modifier = Modifier
                .size(65.dp)
                .align(Alignment.TopCenter)
                .clip(RoundedCornerShape(15.dp))
        )
    }
}

/**
 * 标题
 */
@Composable
fun Main1Title(title: String) {
    // The padding comes after `background`, so the white colour also fills the 24dp gap above each
    // title.
    Text(
        title, modifier = Modifier
            .background(WHITE)
            .fillMaxWidth()
            .padding(start = 15.dp, top = 24.dp),
        color = C240,
        fontSize = 20.sp,
        fontWeight = FontWeight.Black
    )
}

/**
 * 入口
 */
@Composable
fun MainEnter3(page: Int, bs: BackStack<PageRoute>) {
    // `page == 1` selects the white background and the first image set. Any other value selects
    // `CFA` and the second set, and only `page == 3` drops the horizontal padding.
    Row(
        modifier = Modifier
            .background(if (page == 1) WHITE else CFA)
            .padding(horizontal = if (page == 3) 0.dp else 15.dp)
            .padding(top = 24.dp)
            .fillMaxWidth()
            .height(176.dp),
        verticalAlignment = Alignment.Top
    ) {
        // width 345 height 176
        Image(
            painter = painterResource(if (page == 1) R.mipmap.main1cxh else R.mipmap.main2cxh),
            contentDescription = null,
            modifier = Modifier
                .width(165.dp)
                .fillMaxHeight()
                .clickable { bs.push(PageRoute.ChangXiao) }
        )
        Column(modifier = Modifier
            .padding(start = 10.dp)
            .fillMaxSize()) {
            Image(
                painter = painterResource(if (page == 1) R.mipmap.main1rqh else R.mipmap.main2rqh),
                contentDescription = null,
                modifier = Modifier
                    .width(170.dp)
                    .height(84.dp)
                    .clickable { bs.push(PageRoute.RenQi) }
            )
            // The top padding comes before `height(84.dp)`, so this image takes 92dp. Adding 84dp
            // for the upper image gives exactly the row's 176dp height.
            Image(
                painter = painterResource(if (page == 1) R.mipmap.main1dhjl else R.mipmap.main2dhjl),
                contentDescription = null,
                modifier = Modifier
                    .width(170.dp)
                    .padding(top = 8.dp)
                    .height(84.dp)
                    .clickable { bs.push(PageRoute.ExchangeRecord) })
        }
    }
}

/**
 * 搜索框
 */
@Composable
fun Main1SearchItem(bs: BackStack<PageRoute>, action: () -> Unit) {
    // The 24dp top padding plus the 48dp height make the 72dp that `HomePage1` reserves above its
    // list.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .padding(top = 24.dp)
            .height(48.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only this rounded box runs `action`. The message icon beside it has its own handler.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(34.dp)
                .background(WHITE, RoundedCornerShape(50))
                .clickable(onClick = action)
        ) {
            Text(
                text = "请输入关键字",
                modifier = Modifier.centerInParent(),
                color = C7E,
                fontSize = 15.sp
            )
            Image(
                painter = painterResource(R.drawable.main1search),
                contentDescription = null, modifier = Modifier
                    .padding(end = 15.dp)
                    .align(Alignment.CenterEnd)
            )
        }

        // The message icon goes through `bs.jump` with `true`, rather than through `push` like the
        // other taps on this page.
        Image(painter = painterResource(R.drawable.main1message), contentDescription = null, modifier = Modifier
            .padding(start = 20.dp)
            .clickable { bs.jump(PageRoute.MeMessage, true) })
    }
}
