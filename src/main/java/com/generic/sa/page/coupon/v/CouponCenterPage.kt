/*
 * Shows the points shop: a sticky status and title bar over a list of coupon cards from
 * CouponViewModel, each with a claim button. The rows are whatever vm.centerList holds when the
 * list is read. getCouponCenter runs once each time the page enters composition. Each card shows
 * the amount, the use condition, the name, the point price and the remaining stock.
 */
package com.generic.sa.page.coupon.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.page.coupon.m.CouponCenterBean
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.TextRed
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

// 积分商城: coupons bought with points; a bought one goes under my unused coupons.
@Composable
fun CouponCenterPage(bs: BackStack<PageRoute>, vm: CouponViewModel = viewModel()) {
    // remember caches only the reference to vm.centerList, so the rows still come from the view
    // model's list.
    val list = remember { vm.centerList }
    LazyColumn(Modifier.fillMaxSize().background(CF3)) {
        stickyHeader {
            StatusBar()
            CommonTitleBar("积分商城") { bs.pop() }
        }
        // emptyItem is drawn while the list is empty, for example before the first reply arrives.
        if (list.isEmpty()) item(content = CouponCenterPageItems.emptyItem)
        items(list.size) {
            Space(15)
            // list[it] is read at click time, so the id claimed is whatever row sits at that index
            // when tapped.
            CouponCenterItem(list[it]) { vm.claim(list[it].coupon_id) }
        }
    }
    // The constant key 1 runs the request once per entry into composition, not on recomposition.
    // Leaving the page and coming back requests again.
    LaunchedEffect(1) {
        vm.getCouponCenter()
    }
}

@Composable
fun CouponCenterItem(c: CouponCenterBean, click: () -> Unit) {
    // Numbers come as strings, empty or null when unset.
    val stock = (c.total_count?.toIntOrNull() ?: 0) - (c.get_count?.toIntOrNull() ?: 0)
    Row(
        Modifier.fillMaxWidth().height(86.dp).padding(horizontal = 15.dp).background(WHITE, RS10).padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.width(80.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // A null amount shows only the ¥ sign.
            Text("¥" + (c.amount ?: ""), color = TextRed, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            CustomText(c.use_cdt ?: "", C6, fontSize = 11)
        }
        // weight(1f) gives this column the width left over after the 80 dp column and the button.
        Column(Modifier.weight(1f)) {
            CustomText(c.coupon_name ?: "", fontSize = 13, fontWeight = FontWeight.Bold)
            Space(4)
            // A null or non-numeric integral shows as 0.
            CustomText("${c.integral?.toIntOrNull() ?: 0}积分", TextOrange)
            Space(4)
            CustomText("剩余:$stock", C9)
        }
        RoundedCornerButtonSolid(text = "兑换", action = click)
    }
}
