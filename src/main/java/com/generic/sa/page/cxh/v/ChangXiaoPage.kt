/*
 * Shows a full-screen scrolling list of games taken from the HomeViewModel's gameData3, below a
 * status bar and a title bar whose back action pops the BackStack. Each game sits in a white
 * rounded card. Tapping a card stores that game in PageRoute.GameDetail.info and then pushes
 * GameDetail, so the selection travels through that shared field and not as a route argument.
 */
package com.generic.sa.page.cxh.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.R
import com.generic.sa.page.main.home.v.HomeGoodsItemHorizontal
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun ChangXiaoPage(bs: BackStack<PageRoute>,model: HomeViewModel = viewModel()){

    // remember keeps the list reference from the first composition, so if gameData3 is later
    // reassigned to a new object, this page keeps showing the old one.
    val bestSellers = remember { model.gameData3 }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CF3),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {

        StatusBar()

        // Keying remember on bs keeps the same back lambda across recompositions for as long as
        // the back stack object is the same.
        CommonTitleBar(stringResource(R.string.changxiaohao), click = remember (bs){
            { bs.pop() }
        })

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(15.dp)
        ) {
            // Rows are built by index, so an empty list leaves only the title bar.
            items(bestSellers.size) {
                val game = bestSellers[it]
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .background(WHITE, RoundedCornerShape(10.dp))
                    .padding(horizontal = 8.dp, vertical = 13.dp),
                    contentAlignment = Alignment.TopStart){
                    HomeGoodsItemHorizontal(game, remember(game, bs) {
                        {
                            // This must run before the push so the detail route already holds this
                            // game when it appears.
                            PageRoute.GameDetail.info = game
                            bs.push(PageRoute.GameDetail)
                        }
                    },)
                }

                // The gap follows every card, including the last one.
                Spacer(modifier = Modifier.height(15.dp))
            }
        }
    }
}
