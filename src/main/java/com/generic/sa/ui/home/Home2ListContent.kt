/*
 * Builds the second home page's scrolling list and the game card it uses. lazyColumnContent runs
 * inside a LazyColumn's content block and adds items in a fixed order, each with a string key and
 * a content type: banner, entry row, an optional top-games section, then sections that each take a
 * fixed index range of games, with ads placed between them, and finally a footer. Game taps store
 * the game on PageRoute.GameDetail and then push that route onto the BackStack, while ad taps
 * choose jumpAction or MainActivity.jumpBrowser from the ad's page_type. The Main2Title and band
 * wrappers at the end hand the item scope to the shared Home2Items lambdas.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.MainActivity
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.home.m.ADSlider
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jumpAction
import com.generic.sa.ui.advancedShadow
import com.generic.sa.ui.components.TopBanner1
import com.generic.sa.ui.theme.C151A16
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

/**
 * Renders list[i] through Main1ADItem with a tap handler built from its page_type. i must be a
 * valid index of list, since list[i] throws otherwise.
 */
@Composable
fun Main2ADItem(
    list: SnapshotStateList<ADSlider>,
    i: Int,
    stack: BackStack<PageRoute>
) {
    // Reading a SnapshotStateList slot during composition is tracked, so replacing this entry
    // recomposes the item.
    val ad = list[i]
    // Keyed on ad and stack so the handler survives recomposition and is rebuilt when either
    // changes.
    val click = remember(ad,stack) {
        {
            // Only "openBrowser" differs, and any other page_type routes in-app like "url". A null
            // target becomes "" for jumpAction but reaches jumpBrowser unchanged.
            when(ad.page_type){
                "url"->{
                    jumpAction(stack,ad.jump_target ?: "")
                }
                "openBrowser"->{
                    MainActivity.jumpBrowser(ad.jump_target)
                }
                else->{
                    jumpAction(stack,ad.jump_target ?: "")
                }
            }
        }
    }
    // The Boolean argument is fixed to false for every ad item in this file, including the inline
    // ads[0] item.
    Main1ADItem(ad,false,click)
}

/**
 * Fills the home page list: banner, entries, top games, then the game list
 * split into sections with ads placed between the rows of four.
 */
fun lazyColumnContent(
    topGames: SnapshotStateList<HomeGame>,
    games: SnapshotStateList<HomeGame>,
    ads: SnapshotStateList<ADSlider>,
    stack: BackStack<PageRoute>,
    lazyColumn: LazyListScope
) {
    // The banner, the entry row and the footer are added even when every list is empty, so the
    // list always has at least these three items.
    lazyColumn.item("banner",contentType = "banner") {
        TopBanner1(stack)
    }
    lazyColumn.item("enter",contentType = "enter") {
        MainEnter3(2,stack)
    }

    // The whole top-game section, title included, is left out while topGames is empty.
    if(topGames.isNotEmpty()){
        lazyColumn.item("title1",contentType = "title") {
            Main2Title1()
        }
        // A single top game fills both tiles of the row.
        if(topGames.size>=1) {
            lazyColumn.item("h2",contentType = "h2") {
                // The sublist holds at most two games, and with one top game it holds only index
                // 0.
                Main2H2(topGames.subList(0,Math.min(topGames.size,2)), stack)
            }
        }
        // With 5 top games, Main2H2 gets indices 0 and 1 and Main2HList gets 2 to 4; with 2 or
        // fewer, this item is not added.
        if(topGames.size>2){
            lazyColumn.item("h1",contentType = "h1") {
                Main2HList(topGames.subList(2, topGames.size),stack)
            }
        }
    }
    // When games is empty, everything down to the footer is skipped, including the titles and the
    // band.
    if (games.isNotEmpty()){
        lazyColumn.item("title2",  contentType = "title"){
            Main2Title2()
        }
        // The first section takes indices 0 to 3; with 2 games, only item1_0 and item1_1 are
        // added.
        for(i in 0 until Math.min(games.size,4)){
            // Keys must be unique across the whole list. The numeric suffix is the game index, so
            // no two sections share a key.
            lazyColumn.item("item1_$i",  contentType = "item1"){
                val game= games[i]
                // The handler lives inside the item, so each card remembers its own and rebuilds
                // it only when its game or the stack changes.
                val click = remember(game,stack) {
                    {
                        // The route object carries the game, so it must be set before the push.
                        PageRoute.GameDetail.setInfo(game)
                        stack.push(PageRoute.GameDetail)
                    }
                }
                // The first four games use the card layout; later sections use Main2HItem1,
                // Main2HList2 and Main2HItem2.
                Main2CardItem(game,click)
            }
        }
        // This title is added whenever games is non-empty, so with four or fewer games it shows
        // over an empty section.
        lazyColumn.item("title3", contentType = "title"){
            Main2Title3()
        }
        // games.size-4 is negative below five games, which gives an empty range. This block covers
        // indices 4..7.
        for(i in 0 until Math.min(games.size-4,4)){
            // The key and the index both use 4+i, so the key names the game's position in games.
            lazyColumn.item("item2_${ 4+i}", contentType = "item2"){
                val game= games[i+4]
                val click = remember(game,stack) {
                    {
                        PageRoute.GameDetail.setInfo(game)
                        stack.push(PageRoute.GameDetail)
                    }
                }
                Main2HItem1(game,click)
            }
        }

        // ads[0] goes here, after games 4 to 7. The row loop below starts at ads[1], so no ad is
        // shown twice.
        if(ads.size>=1){
            lazyColumn.item("ad0",  contentType = "ad"){
                val ad = ads[0]
                // This applies the same page_type routing as Main2ADItem, written inline for
                // ads[0].
                val click = remember(ad,stack) {
                    {
                        when(ad.page_type){
                            "url"->{
                                jumpAction(stack,ad.jump_target ?: "")
                            }
                            "openBrowser"->{
                                MainActivity.jumpBrowser(ad.jump_target)
                            }
                            else->{
                                jumpAction(stack,ad.jump_target ?: "")
                            }
                        }
                    }
                }
                Main1ADItem(ad,false,click)
            }
        }
        // The band is added whenever games is non-empty, even when no games follow it before
        // title4.
        lazyColumn.item("b", contentType = "b"){
            Main2Band()
        }

        // This block covers games 8 to 11. With 10 games, min(2,4) is 2, which adds item2_8 and
        // item2_9; below nine games the range is empty.
        for(i in 0 until Math.min(games.size-8,4)){
            lazyColumn.item("item2_${ 8+i}", contentType = "item2"){
                val game= games[i+8]
                val click = remember(game,stack) {
                    {
                        PageRoute.GameDetail.setInfo(game)
                        stack.push(PageRoute.GameDetail)
                    }
                }
                Main2HItem1(game,click)
            }
        }
        lazyColumn.item("title4", contentType = "title"){
            Main2Title4()
        }

        lazyColumn.item("item3", contentType = "item3"){
            // With 12 games or fewer this item stays in the list but draws nothing; with 13 to 15
            // it shows the games from index 12 to the end.
            if(games.size>12){
                 // The end index is capped at 16, so Main2HList2 gets at most games 12 to 15; with
                 // 30 games it still gets just those four.
                 Main2HList2(stack,games.subList(12,Math.min(games.size,16)))
            }
        }
        // This title is shown whenever games is non-empty, even when fewer than 17 games leave
        // nothing beneath it before the footer.
        lazyColumn.item("title5", contentType = "title"){
            Main2Title5()
        }

        // Full rows of four from index 16 on, each followed by the next ad if there is one
        for (i in 0 until (games.size-16)/4){
            // Integer division truncates toward zero, so fewer than 20 games gives no full row.
            // Inside a full row this min is always 4.
            for(j in 0 until Math.min(games.size-16-4*i,4)){
                // For row i=1 and j=2, the key is item4_22 and the game is games[22]. Keys never
                // clash because each one uses the game index.
                lazyColumn.item("item4_${16+j+4*i}", contentType = "item4"){
                    val game= games[j+16+4*i]
                    val click = remember(game,stack) {
                        {
                            PageRoute.GameDetail.setInfo(game)
                            stack.push(PageRoute.GameDetail)
                        }
                    }
                    Main2HItem2(game,click)
                }
            }
            // Added only when ads has at least i+2 entries, and renders ads[i+1].
            if(ads.size>=i+2) {
                // With 24 games there are two full rows: ads[1] follows the first and ads[2] the
                // second, each only if ads is long enough.
                lazyColumn.item("ad${i+1}", contentType = "ad") {
                    Main2ADItem(ads,i+1,stack)
                }
            }
        }
        // Games left over after the last full row, in list order
        val rest = (games.size-16)%4
        for(i in 0 until rest){
            // Kotlin's % keeps the sign of games.size-16, so with fewer than 16 games this range
            // is empty. With 22 games, one full row takes indices 16..19, then 20 and 21 are added
            // in that order.
            lazyColumn.item("item4_${(games.size-rest+i)}", contentType = "item4"){
                // games.size-rest is where the leftover games start. With 23 games, rest is 3 and
                // this reads games[20], games[21] and games[22].
                val game= games[(games.size-rest+i)]
                val click = remember(game,stack) {
                    {
                        PageRoute.GameDetail.setInfo(game)
                        stack.push(PageRoute.GameDetail)
                    }
                }
                // Leftover games use the same composable and content type as full rows, but no ad
                // follows them.
                Main2HItem2(game,click)
            }
        }
    }
    // The footer is always the last item, whatever the lists hold.
    lazyColumn.item("bottom",contentType = "bottom") {
        Main2Bottom()
    }
}

// Draws one game card with its picture, name, start time and a free-claim badge.
@Composable
fun Main2CardItem(
    vo: HomeGame,
    action: () -> Unit
) {
    // Modifier order matters: the CFA background and padding form an outer margin, and the shadow,
    // white rounded background and click target apply only inside it. Tapping the 15/7 dp margin
    // does nothing, and the shadow is drawn before the white fill so it sits behind the card.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(CFA)
            .padding(horizontal = 15.dp, vertical = 7.dp)
            .advancedShadow(
                color = Color(0xFFB4B4B4),
                alpha = 0.15f,
                cornersRadius = 12.dp,
                shadowBlurRadius = 6.dp,
                offsetY = 3.dp
            )
            .background(
                color = WHITE,
                shape = RoundedCornerShape(12.dp)
            )
            .clickable {
                // The card only forwards the tap; the caller's handler decides where to go.
                action()
            }
    ) {
        // Height follows width at a fixed ratio; a 360 dp wide card gets a picture about 156.5 dp
        // tall. Crop fills that box without distortion, and only the top corners are rounded to
        // match the card, since the text row sits below.
        Image(
            painter = rememberAsyncImagePainter(model = vo.pic),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.3006134f)
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 12.dp,
                        topEnd = 12.dp
                    )
                ),
            contentScale = ContentScale.Crop
        )
        // This fixed 56 dp row sits below the picture, and its 10 dp side padding lies inside the
        // white rounded card.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(56.dp)
        ) {
            // Weight gives the text column whatever width the fixed 66 dp badge leaves, which
            // keeps the badge at the right edge.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 10.dp)
                    .wrapContentHeight()
            ) {
                // A null name shows as empty text.
                Text(
                    text = vo.gamename ?: "",
                    modifier = Modifier,
                    color = C151A16,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp
                )
                // A null begintime leaves only the fixed suffix; otherwise parseTime formats the
                // time with the pattern MM-dd.
                Text(
                    text = "${vo.begintime?.parseTime("MM-dd") ?: ""}上架",
                    modifier = Modifier,
                    color = GREEN1,
                    fontSize = 11.sp,
                    lineHeight = 11.sp
                )
            }
            // A line height equal to the 26 dp box centres the text vertically, and a 50 percent
            // corner radius rounds the ends fully into a pill.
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
                lineHeight = 26.sp
            )
        }
    }
}

// The section titles, the band and the footer of HomePage2's list (lazyColumnContent).
@Composable
fun LazyItemScope.Main2Title1() = Home2Items.hotNewGamesTitle(this)

/**
 * Each wrapper passes its own LazyItemScope as the receiver of the shared lambda, so it can be
 * called only inside a lazy list item.
 */
@Composable
fun LazyItemScope.Main2Title2() = Home2Items.recommendedTitle(this)

@Composable
fun LazyItemScope.Main2Title3() = Home2Items.popularGamesTitle(this)

/**
 * lazyColumnContent places this band between the ads[0] item and games 8 to 11.
 */
@Composable
fun LazyItemScope.Main2Band() = Home2Items.band(this)

@Composable
fun LazyItemScope.Main2Title4() = Home2Items.editorsPicksTitle(this)

@Composable
fun LazyItemScope.Main2Title5() = Home2Items.everyonePlaysTitle(this)

/**
 * The footer is added with the key bottom as the list's final item.
 */
@Composable
fun LazyItemScope.Main2Bottom() = Home2Items.noMoreDataFooter(this)
