package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.theme.C151A16
import com.generic.sa.ui.theme.CFA
import com.github.zsoltk.compose.router.BackStack

@Composable
fun Main2HList(list: List<HomeGame>, stack: BackStack<PageRoute>) {
    LazyRow(
        modifier = Modifier
            .background(CFA)
            .fillMaxWidth()
            .padding(top = 6.dp)
            .height(76.dp)
    ) {
        // With the item's 5dp side padding, the first icon starts 17dp from the left edge.
        item {
            Spacer(modifier = Modifier.width(12.dp))
        }
        items(list.size) { i ->
            val game = list[i]
            Main2VerticalItem(game) {
                // The game is stored on the shared GameDetail route before that route is pushed.
                PageRoute.GameDetail.setInfo(game)
                stack.push(PageRoute.GameDetail)
            }
        }

        // A padding-only spacer is 3dp wide, so with the item's 5dp padding the row ends with an
        // 8dp gap.
        item {
            Spacer(modifier = Modifier.padding(end = 3.dp))
        }
    }
}

@Composable
fun Main2VerticalItem(game: HomeGame, function: () -> Unit) {
    // SpaceBetween keeps the icon at the top and the name at the bottom of the 76dp row.
    Column(
        modifier = Modifier
            .padding(horizontal = 5.dp)
            .width(62.dp)
            .fillMaxHeight()
            .clickable { function.invoke() },
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            modifier = Modifier.size(56.dp),
            painter = rememberAsyncImagePainter(game.gameicon),
            contentDescription = null
        )
        Text(
            modifier = Modifier,
            text = game.gamename ?: "",
            color = C151A16,
            fontSize = 13.sp,
            lineHeight = 13.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

@Composable
fun Main2H2(list: List<HomeGame>, stack: BackStack<PageRoute>) {
    Row(
        modifier = Modifier
            .background(CFA)
            .fillMaxWidth()
            .padding(10.dp)
            .height(128.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Throws NoSuchElementException when the list is empty, so callers must pass at least one
        // game. With a single game, both tiles show it, and any games between the first and the
        // last are never shown.
        val game = list.first()
        val last = list.last()
        // Equal weights split the row width evenly between the two tiles.
        Main2Top2Item(modifier = Modifier
            .weight(1f)
            .fillMaxHeight(),
            game = game,
            function = {
                PageRoute.GameDetail.setInfo(game)
                stack.push(PageRoute.GameDetail)
            })
        Main2Top2Item(modifier = Modifier
            .weight(1f)
            .fillMaxHeight(),
            game = last,
            function = {
                PageRoute.GameDetail.setInfo(last)
                stack.push(PageRoute.GameDetail)
            })
    }
}
