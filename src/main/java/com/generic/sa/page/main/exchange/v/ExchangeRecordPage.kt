/*
 * Shows the claimed-account history. The page reads GameViewModel.exchangeList, asks the
 * view-model to refill it once on entry, and renders one row per record under a sticky title bar
 * whose back action pops the route stack. The list is Compose snapshot state, so the rows appear
 * as soon as exchangeRecord finishes, with no callback between page and view-model.
 */
package com.generic.sa.page.main.exchange.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.generic.sa.page.main.exchange.m.ExchangeRecord
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.image.NetworkImageIcon
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.TextRed
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

// The game accounts the user claimed, newest first.
@Composable
fun ExchangeRecordPage(bs: BackStack<PageRoute>, vm: GameViewModel = viewModel()) {
    // remember keeps the same SnapshotStateList instance, and the reads of its size and items
    // below still recompose whenever exchangeRecord clears and refills it.
    val list = remember { vm.exchangeList }
    LazyColumn(Modifier.fillMaxSize().background(WHITE)) {
        stickyHeader {
            StatusBar()
            CommonTitleBar("兑换记录") { bs.pop() }
            HLine()
        }
        // An empty list stands for both "not loaded yet" and "no records"; in either case
        // EmptyView is the only item under the header.
        if (list.isEmpty()) {
            item { EmptyView() }
        }
        items(list.size) {
            ExchangeRecordItem(list[it])
            HLine(padding = 15)
        }
    }
    // The constant key runs the request once each time the page enters composition, not on every
    // recomposition.
    LaunchedEffect(1) {
        vm.exchangeRecord()
    }
}

@Composable
fun ExchangeRecordItem(d: ExchangeRecord) {
    Row(Modifier.fillMaxWidth().height(79.dp).padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically) {
        // Null fields fall back to empty text, 0 points and time 0, so a partial record still
        // renders a full row.
        NetworkImageIcon(d.gameicon ?: "", Modifier.size(46.dp))
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            CustomText(d.gamename ?: "", fontSize = 13, fontWeight = FontWeight.Bold)
            Space(2)
            CustomText("账号：${d.username ?: ""}")
            Space(1)
            CustomText("兑换时间：" + (d.add_time ?: 0L).parseTime(), C9)
        }
        // Points are shown as a deduction, so integral 30 reads -30积分.
        CustomText("-${d.integral ?: 0}积分", TextRed, fontSize = 13)
    }
}
