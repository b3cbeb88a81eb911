/*
 * Lists the topics of one game circle and lets the user open the publish page or preview an image.
 * The game comes from the static PageRoute.GameTopic.game field. Topics come from
 * GYGViewModel.topics, which requestTopicList fills when the page enters composition. The fixed
 * list items come from the cached lambdas in GameTopicItems.
 */
package com.generic.sa.page.topic.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.ext.parseTime
import com.generic.sa.page.topic.m.GameTopicBean
import com.generic.sa.page.topic.vm.GYGViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.image.NetworkImage
import com.generic.sa.ui.image.NetworkImageCircleIcon
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

/**
 * The topics of PageRoute.GameTopic.game, newest first; topics are published from here.
 */
@Composable
fun GameTopicPage(bs: BackStack<PageRoute>, vm: GYGViewModel = viewModel()) {
    // This is a plain field read, not state, so changing the field later does not recompose the
    // page; a null game gives an empty title and game id 0.
    val game = PageRoute.GameTopic.game
    // remember holds the view-model's snapshot list, so the rows recompose as it is refilled.
    val list = remember { vm.topics }

    LazyColumn(modifier = Modifier.fillMaxSize().background(WHITE)) {
        stickyHeader {
            StatusBar()
            CommonTitleBar(game?.gamename ?: "", rightButton = {
                Box(Modifier.padding(end = 15.dp)) {
                    RoundedCornerButtonSolid(text = "发帖") {
                        // PublishPage posts to the game it reads from this field.
                        PageRoute.GameTopicPublish.gameId = game?.gameid ?: 0
                        jump(bs, PageRoute.GameTopicPublish, true)
                    }
                }
            }) { bs.pop() }
            HLine()
        }
        // The title item always comes first, before either branch.
        item(content = GameTopicItems.hotTopicsTitleItem)
        // An empty list shows only the empty item, and the no-more footer appears only after at
        // least one row.
        if (list.isEmpty()) {
            item(content = GameTopicItems.emptyItem)
        } else {
            items(list.size) {
                GameTopicRow(list[it], bs)
                HLine(15)
            }
            item(content = GameTopicItems.noMoreItem)
        }
    }

    // Coming back from PublishPage enters the page anew, so the new topic is loaded too.
    LaunchedEffect(game) {
        // The load is keyed on the game instance, so it runs again if composition resumes with a
        // different game object; a null game requests id 0.
        vm.requestTopicList(game?.gameid ?: 0)
    }
}

@Composable
fun GameTopicRow(t: GameTopicBean, bs: BackStack<PageRoute>) {
    Column(modifier = Modifier.fillMaxWidth().padding(15.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NetworkImageCircleIcon(t.icon ?: "", Modifier.size(36.dp))
            Space(10)
            Column {
                CustomText(text = t.nickname ?: "", fontSize = 13, fontWeight = FontWeight.Bold)
                Space(4)
                // A null add_time shows an empty line instead of a formatted time.
                CustomText(text = t.add_time?.parseTime("yyyy-MM-dd HH:mm") ?: "", color = C9, fontSize = 11)
            }
        }
        Space(10)
        CustomText(text = t.content ?: "", fontSize = 13, lineHeight = 19)
        // The image row and the space above it are left out when images is null or empty.
        if (!t.images.isNullOrEmpty()) {
            Space(10)
            Row {
                t.images?.forEach {
                    // Each thumbnail pushes a preview of its own address onto the back stack.
                    NetworkImage(it, Modifier.size(96.dp).clickable {
                        bs.push(PageRoute.PreviewImage.setImage(it))
                    })
                    // The space follows every image, including the last one.
                    Space(8)
                }
            }
        }
    }
}
