/*
 * Shows a screen listing the gift codes the user has claimed, each with its game icon, name, code,
 * claim time and a copy button. MyGameCardPage reads the list from CardViewModel and starts the
 * request for it once. It renders one MyGameCardItem per entry, or CardNoData when the list is
 * empty.
 */
package com.generic.sa.page.card.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.blankj.utilcode.util.ClipboardUtils
import com.generic.sa.ext.ToastT
import com.generic.sa.ext.parseTime
import com.generic.sa.page.card.m.MyGameCardData
import com.generic.sa.page.card.vm.CardViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.RoundedCornerGradientButton
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.image.NetworkImageIcon
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.TextRed
import com.github.zsoltk.compose.router.BackStack

@Composable
fun MyGameCardPage(stack: BackStack<PageRoute>, model: CardViewModel = viewModel()) {
    // remember captures this object only on first composition, so a later reassignment of
    // model.myGameCardData is not seen here. Only changes made to this same object can reach the
    // list.
    val list = remember { model.myGameCardData }
    LazyColumn(
        Modifier
            .fillMaxSize()
            .background(WHITE)
    ) {
        // The status bar, title bar and divider stay pinned at the top while the list scrolls. The
        // title bar's back action pops this page off the back stack.
        stickyHeader {
            StatusBar()
            CommonTitleBar("我的游戏礼包") {
                stack.pop()
            }
            HLine()
        }

        item {
            Space(8)
        }

        // The empty branch also shows before requestMyCard has returned, so the placeholder
        // appears until data arrives.
        if (list.isNotEmpty()) {
            // Items are addressed by position, and a divider follows every row, including the
            // last.
            items(list.size) {
                MyGameCardItem(list[it])
                HLine(padding = 15)
            }
        } else {
            item { CardNoData() }
        }
    }
    // The constant key means the request runs once when the page enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(key1 = 1, block = {
        model.requestMyCard()
    })
}

@Composable
fun MyGameCardItem(d: MyGameCardData) {
    // The fixed 79dp height keeps every row the same size whatever the text length.
    Row(
        Modifier
            .fillMaxWidth()
            .height(79.dp)
            .padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically
    ) {

        // A missing icon URL is passed as an empty string rather than null.
        NetworkImageIcon(d.gameicon ?: "", Modifier.size(46.dp))

        Column(
            Modifier
                .weight(1f)
                .wrapContentHeight()
                .padding(horizontal = 8.dp)
        ) {
            Text(
                d.gamename ?: "",
                color = C2,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 13.sp
            )
            Space(2)
            Row(verticalAlignment = Alignment.Top) {
                // The fixed 80dp label width lines up the code and time values across both rows
                // and across items.
                Text(
                    "礼包码：",
                    Modifier.width(80.dp),
                    color = C2,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
                Text(
                    d.card ?: "",
                    color = TextRed,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
            }


            Space(1)
            Row(verticalAlignment = Alignment.Top) {
                Text(
                    "领取时间：",
                    Modifier.width(80.dp),
                    color = C2,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
                Text(
                    (d.gettime ?: (System.currentTimeMillis() / 1000)).parseTime(),
                    color = C2,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
            }
        }

        RoundedCornerGradientButton(
            60,
            30,
            15,
            Color(0xFF4384F7),
            Color(0xFF2659F6),
            "复制",
            12
        ) {
            // A null code copies an empty string, and the success toast still shows.
            ClipboardUtils.copyText(d.card ?: "")
            ToastT.success("复制成功.")
        }
    }
}

/** Shown in place of the list while the user has claimed no gift code. */
@Composable
fun CardNoData() {
    CenterText(Modifier.fillMaxWidth().height(200.dp), "暂无礼包", C9)
}
