package com.generic.sa.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.generic.sa.MainActivity
import com.generic.sa.page.main.home.m.ADSlider
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jumpAction
import com.generic.sa.ui.components.TopBanner1
import com.github.zsoltk.compose.router.BackStack

@Composable
fun homePage2Item9_1(
    list: SnapshotStateList<ADSlider>,
    i: Int,
    stack: BackStack<PageRoute>
) {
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
    Main1ADItem(ad,false,click)
}

/**
 * Fills the home page list: banner, entries, top games, then the game list
 * split into sections with ads placed between the rows of four.
 */
private fun homePage2Content(
    topGames: SnapshotStateList<HomeGame>,
    games: SnapshotStateList<HomeGame>,
    ads: SnapshotStateList<ADSlider>,
    stack: BackStack<PageRoute>,
    lazyColumn: LazyListScope
) {
    lazyColumn.item("banner",contentType = "banner") {
        TopBanner1(stack)
    }
    lazyColumn.item("enter",contentType = "enter") {
        MainEnter3(2,stack)
    }

    if(topGames.isNotEmpty()){
        lazyColumn.item("title1",contentType = "title") {
            Main2Title1()
        }
        // A single top game leaves the title with no rows below it.
        if(topGames.size>=2) {
            lazyColumn.item("h2",contentType = "h2") {
                Main2H2(topGames.subList(0,2), stack)
            }
        }
        if(topGames.size>2){
            lazyColumn.item("h1",contentType = "h1") {
                Main2HList(topGames.subList(2, topGames.size),stack)
            }
        }
    }
    if (games.isNotEmpty()){
        lazyColumn.item("title2",  contentType = "title"){
            Main2Title2()
        }
        for(i in 0 until Math.min(games.size,4)){
            // Keys must be unique across the whole list. The numeric suffix is the game index, so
            // no two sections share a key.
            lazyColumn.item("item1_$i",  contentType = "item1"){
                val game= games[i]
                val click = remember(game,stack) {
                    {
                        // The route object carries the game, so it must be set before the push.
                        PageRoute.GameDetail.setInfo(game)
                        stack.push(PageRoute.GameDetail)
                    }
                }
                Main2CardItem(game,click)
            }
        }
        lazyColumn.item("title3", contentType = "title"){
            Main2Title3()
        }
        // games.size-4 is negative below five games, which gives an empty range. This block covers
        // indices 4..7.
        for(i in 0 until Math.min(games.size-4,4)){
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

        if(ads.size>=1){
            lazyColumn.item("ad0",  contentType = "ad"){
                val ad = ads[0]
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
        lazyColumn.item("b", contentType = "b"){
            Main2Title5()
        }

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
            // With fewer than 16 games this item stays in the list but draws nothing, so games at
            // indices 12 to 15 are then not shown anywhere.
            if(games.size>=16){
                 Main2HList2(stack,games.subList(12,16))
            }
        }
        lazyColumn.item("title5", contentType = "title"){
            Main2Title0()
        }

        // Full rows of four from index 16 on, each followed by the next ad if there is one
        for (i in 0 until (games.size-16)/4){
            // Integer division truncates toward zero, so fewer than 20 games gives no full row.
            // Inside a full row this min is always 4.
            for(j in 0 until Math.min(games.size-16-4*i,4)){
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
            // Added only when ads has at least i+2 entries, while the item itself renders ads[i].
            if(ads.size>=i+2) {
                lazyColumn.item("ad${i+1}", contentType = "ad") {
                    homePage2Item9_1(ads,i,stack)
                }
            }
        }
        // Games left over after the last full row, added from the end of the list
        for(i in 0 until (games.size-16)%4){
            // Kotlin's % keeps the sign of games.size-16, so with fewer than 16 games this range
            // is empty. With 22 games, one full row takes indices 16..19, then 21 and 20 are added
            // in that order.
            lazyColumn.item("item4_${(games.size-1-i)}", contentType = "item4"){
                val game= games[(games.size-1-i)]
                val click = remember(game,stack) {
                    {
                        PageRoute.GameDetail.setInfo(game)
                        stack.push(PageRoute.GameDetail)
                    }
                }
                Main2HItem2(game,click)
            }
        }
    }
    lazyColumn.item("bottom",contentType = "bottom") {
        Main2Bottom()
    }
}
