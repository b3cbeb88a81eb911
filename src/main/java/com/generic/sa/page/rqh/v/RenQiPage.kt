/*
 * Shows a full-screen, scrollable list of games taken from the home view model's gameData4, each
 * drawn as a white rounded card. The title bar's back action pops the back stack. Tapping a card
 * records that game on the detail route and pushes the detail page.
 */
package com.generic.sa.page.rqh.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun RenQiPage(bs: BackStack<PageRoute>, model: HomeViewModel = viewModel()) {
    // remember keeps the list reference read on first composition, so a different list object
    // assigned to gameData4 later would not appear here until the page leaves composition.
    val gameList = remember { model.gameData4 }
    // The status bar, title bar and list stack from the top on the CF3 background, with the list
    // filling the space left below the bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CF3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StatusBar()
        CommonTitleBar(stringResource(R.string.renqihao)) {
            // Popping the back stack returns to whichever page pushed this one.
            bs.pop()
        }
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(15.dp)
        ) {
            // One entry is built per index, so an empty list leaves only the title bar visible.
            items(gameList.size) {
                val game = gameList[it]
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(WHITE, RoundedCornerShape(10.dp))
                        .padding(horizontal = 8.dp, vertical = 13.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Opening a game stores it on the detail route before navigating there
                    HomeGoodsItemHorizontal(game) {
                        PageRoute.GameDetail.info = game
                        bs.push(PageRoute.GameDetail)
                    }
                }
                // This 15 dp gap follows every card, including the last, which spaces the cards
                // apart.
                Spacer(modifier = Modifier.height(15.dp))
            }
        }
    }
}
