/*
 * Shows a genre-filtered game catalogue: a fixed-width column of genre selectors on the left and a
 * scrolling list of games on the right, under a title bar whose button opens search. The selected
 * genre id lives in local state seeded from GamePageState. A LaunchedEffect keyed on that id asks
 * HomeViewModel to load games for it. The list renders whatever model.gameData holds, and tapping
 * a game hands it to the detail route before navigating.
 */
package com.generic.sa.page.main.game.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.R
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.image.NetworkImageIcon
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

/** The genre GamePage opens on (0 all, 6 to 13), set before switching to its tab. */
object GamePageState {
    /**
     * Read only when GamePage first enters composition; later taps on the selectors never write
     * back here.
     */
    var pageId = 0
}

@Composable
fun GamePage(bs: BackStack<PageRoute>, model: HomeViewModel = viewModel()) {
    // Remembers the object model.gameData refers to at first composition, so later renders read
    // that same object.
    val list = remember { model.gameData }
    // Holds the selected genre id: 0 for all, or 6 to 13 as set by the selectors below. Seeded
    // once from GamePageState.pageId.
    val state = remember { mutableIntStateOf(GamePageState.pageId) }
    Column(
        Modifier
            .fillMaxSize()
            .background(WHITE)
    ) {
        StatusBar()
        CommonTitleBar(
            title = stringResource(R.string.tab2),
            rightButton = {
                Box(
                    Modifier
                        .padding(end = 10.dp)
                        .size(48.dp)
                        .clickable { bs.push(PageRoute.Search) }
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Image(
                        painterResource(R.mipmap.game_search),
                        "search",
                        Modifier.size(24.dp)
                    )
                }
            },
        )
        HLine()
        Row(Modifier.fillMaxSize()) {
            // The 95 dp genre column; the Row gives the remaining width to the game list.
            Column(modifier = Modifier
                .fillMaxHeight()
                .width(95.dp)
                .background(CF3)) {
                // Each selector compares its own id with the state to decide its highlight, and
                // writes that id on tap. The change restarts the LaunchedEffect at the bottom.
                TypeItemSelector("全部", state.intValue == 0) { state.intValue = 0 }
                TypeItemSelector("魔幻", state.intValue == 6) { state.intValue = 6 }
                TypeItemSelector("卡牌", state.intValue == 7) { state.intValue = 7 }
                TypeItemSelector("策略", state.intValue == 8) { state.intValue = 8 }
                TypeItemSelector("三国", state.intValue == 9) { state.intValue = 9 }
                TypeItemSelector("角色", state.intValue == 10) { state.intValue = 10 }
                TypeItemSelector("回合", state.intValue == 11) { state.intValue = 11 }
                TypeItemSelector("仙侠", state.intValue == 12) { state.intValue = 12 }
                TypeItemSelector("动漫", state.intValue == 13) { state.intValue = 13 }
            }
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // An empty list shows EmptyView instead of the LazyColumn.
                if (list.isNotEmpty()) {
                    LazyColumn(Modifier){
                        // TopSpace and BottomSpace pad the list ends. Each game sits between two
                        // 5-unit spaces, so adjacent games are 10 units apart.
                        item { TopSpace() }
                        items(list.size) {
                            Space(5)
                            // The game must be stored on GameDetail before the route is pushed, so
                            // the detail page finds it when it opens.
                            GameItem(list[it]) { game ->
                                PageRoute.GameDetail.setInfo(game)
                                bs.push(PageRoute.GameDetail)
                            }
                            Space(5)
                        }
                        item { BottomSpace() }

                    }
                } else {
                    EmptyView()
                }
            }
        }
    }
    // Runs on first composition and again whenever the selected id changes, cancelling the
    // previous run. For example, tapping the selector for id 8 sets state to 8 and calls
    // getGameData(8).
    LaunchedEffect(state.intValue) {
        model.getGameData(state.intValue)
    }
}

@Composable
fun GameItem(g: HomeGame, cb: (HomeGame) -> Unit) {
    // One size drives both the row height and the icon, so the icon fills the row: 56 dp each.
    val iconSize = 56
    Row(
        Modifier
            .fillMaxWidth()
            .height(iconSize.dp)
            .padding(horizontal = 12.dp)
            .clickable { cb(g) },
    ) {
        // A null icon URL or name becomes an empty string.
        NetworkImageIcon(g.gameicon ?: "", Modifier.size(iconSize.dp))
        Space(10)
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
            CustomText(g.gamename ?: "", fontSize = 15)
            Space(5)
            Row(
                Modifier
                    .height(22.dp),
            ) {
                val intro = g.intro.orEmpty()
                if (intro.isNotEmpty()) {
                    // intro may hold several genres separated by " • "
                    if (intro.contains(" • ")) {
                        // Each genre becomes a 44 dp wide tag followed by 10 units of space. For
                        // example, "A • B" yields tags "A" and "B".
                        intro.split(" • ").forEach {
                            GameGenreTag(it)
                            Space(10)
                        }
                    } else {
                        // Text without the separator is shown as a single tag.
                        GameGenreTag(intro)
                    }

                }
            }
        }
    }
}

@Composable
fun GameGenreTag(genre: String) {
    // Every tag has the same fixed 44 by 24 dp rounded box, whatever the genre text.
    Box(
        Modifier
            .width(44.dp)
            .height(24.dp)
            .background(CF3, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        CenterText(text = genre, color = C8, fontSize = 11)
    }
}

@Composable
fun TypeItemSelector(
    label: String,
    isSelected: Boolean = false,
    cb: () -> Unit,
) {
    // Selected items get a white background, and unselected ones match the CF3 column background.
    // This makes the selected row stand out from the column.
    Box(
        Modifier
            .fillMaxWidth()
            .height(45.dp)
            .background(if (isSelected) Color.White else CF3)
            .clickable { cb() },
        contentAlignment = Alignment.CenterStart
    ) {
        // CenterStart alignment puts this 4 by 24 dp orange bar at the left edge, vertically
        // centred. It is drawn only for the selected item.
        if (isSelected) Box(
            Modifier
                .size(4.dp, 24.dp)
                .background(TextOrange))
        // Selection also switches the label to orange, bold and 17, against C2, normal and 14 when
        // not selected.
        CenterText(
            text = label,
            color = if (isSelected) TextOrange else C2,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            fontSize = if (isSelected) 17 else 14
        )
    }
}
