/*
 * Shows a game list screen by taking every sixth game from GYGViewModel's list, starting at an
 * offset of PageRoute.GameTeam.index minus one, and drawing each as a GameTopicItem row, or
 * EmptyView when none qualify. A row's button stores its game on PageRoute.GameTopic and then
 * pushes that route onto the shared BackStack, which the title bar pops.
 */
package com.generic.sa.page.topic.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.page.topic.m.GYGGameBean
import com.generic.sa.page.topic.vm.GYGViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.image.NetworkImage
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

/**
 * desc:游戏列表页
 *
 */
@Composable
fun TopicGameListPage(bs: BackStack<PageRoute>, model: GYGViewModel = viewModel()) {
    // remember has no keys, so the model's list reference is read once and reused on every
    // recomposition.
    val list = remember {
        model.gameData
    }
    // Full groups of six, plus one if the remainder reaches past the offset: with offset 1 and 13
    // games, 13/6 = 2 and 13%6 = 1 is not above 1, so 2 rows (positions 1 and 7); with 14 games a
    // third row uses position 13.
    val itemCount = list.size / 6 + if ((list.size % 6) > PageRoute.GameTeam.index - 1) 1 else 0

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WHITE)
    ) {
        StatusBar()
        CommonTitleBar(title = PageRoute.GameTeam.name, click = {
            bs.pop()
        })
        HLine()
        // itemCount is zero when the list has no entry at the offset, so that case also shows the
        // empty view.
        if (list.isEmpty() || itemCount == 0) {
            EmptyView()
        } else {
            LazyColumn {
                items(itemCount) {
                    // Row it reads position offset + 6*it, the same sequence itemCount counts, so
                    // the index stays inside the list.
                    GameTopicItem(
                        list[(PageRoute.GameTeam.index - 1) + 6 * it],
                        bs
                    )
                    HLine(15)
                }
            }
        }
    }
}

@Composable
fun GameTopicItem(g: GYGGameBean, bs: BackStack<PageRoute>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .padding(top = 14.dp, bottom = 10.dp)
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon, name or count falls back to empty text or zero.
        NetworkImage(g.gameicon ?: "", modifier = Modifier.size(56.dp))
        Space(15)
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
        ) {
            Text(
                g.gamename ?: "",
                fontSize = 13.sp,
                lineHeight = 13.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                color = C2,
            )
            Space(8)
            Text(
                (g.count ?: 0).toString() + " 热点",
                fontSize = 12.sp,
                lineHeight = 12.sp,
                overflow = TextOverflow.Ellipsis,
                color = TextOrange,
            )
        }
        RoundedCornerButtonSolid(66, 30, 6, text = "进圈") {
            // jump receives only the route, so the game must be stored on it first for the next
            // page to read.
            PageRoute.GameTopic.game = g
            jump(bs, PageRoute.GameTopic)
        }
    }
}
