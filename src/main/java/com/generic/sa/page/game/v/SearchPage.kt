/*
 * Shows a game search screen: a status bar, a search title bar, a divider, and then either a
 * two-column grid of the view model's search results or an empty view. A non-empty query hides the
 * soft keyboard and passes the name to model.search; an empty query only shows a short toast. The
 * back action pops the route stack. Tapping a result stores that item on the shared GameDetail
 * route before pushing that route.
 */
package com.generic.sa.page.game.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.MainActivity
import com.generic.sa.ext.toastShort
import com.generic.sa.page.main.home.v.HomeGoodsItem
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonSearchTitleBar
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun SearchPage(
    stack: BackStack<PageRoute>,
    model: HomeViewModel = viewModel()
) {
    // remember keeps the first reference read here, so a later reassignment of model.searchData is
    // not seen by this screen.
    val list = remember { model.searchData }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = WHITE),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StatusBar()
        CommonSearchTitleBar(
            click = remember(stack) { { stack.pop() } },
            searchClick = remember(model) {
                { gameName ->
                    if (gameName.isNotEmpty()) {
                        MainActivity.hideSoftInput()
                        model.search(gameName)
                    } else {
                        toastShort("请输入正确的游戏名")
                    }
                }
            }
        )
        HLine()
        // With no results, for example before the first search, the grid is replaced by EmptyView.
        if (list.isNotEmpty()) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = CF3)
                    .padding(horizontal = 5.dp, vertical = 5.dp)
            ) {
                items(list.size) {
                    // The index is read at click time, so the lambda uses whatever item sits at
                    // that position when it is tapped.
                    val onClick = remember(stack, it) {
                        {
                            // The item must be set before the push so the detail route already
                            // holds it when it is shown.
                            PageRoute.GameDetail.setInfo(list[it])
                            stack.push(PageRoute.GameDetail)
                        }
                    }
                    Box(
                        modifier = Modifier.padding(5.dp)
                    ) {
                        HomeGoodsItem(
                            bean = list[it],
                            modifier = Modifier,
                            jump = onClick
                        )
                    }
                }
            }
        } else {
            EmptyView()
        }
    }
}
