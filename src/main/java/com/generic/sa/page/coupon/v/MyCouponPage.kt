package com.generic.sa.page.coupon.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.github.zsoltk.compose.router.BackStack

// Coupon page: title bar, a three-tab bar and the coupon list of the selected tab.
// Data is reloaded whenever the tab or one of the page counters changes.
@Composable
fun MyCouponPage(bs: BackStack<PageRoute>, vm: CouponViewModel = viewModel()) {
    // remember keeps the state objects read on first composition. Reading them with `by` still
    // recomposes the page whenever their values change.
    val tab by remember { vm.myCouponTab }
    val list1 = remember { vm.couponList1 }
    val list2 = remember { vm.couponList2 }
    val list3 = remember { vm.couponList3 }
    val page1 by remember { vm.page1 }
    val page2 by remember { vm.page2 }
    val page3 by remember { vm.page3 }
    val loadMoreState = remember { vm.loadMoreState }


    Column(
        modifier = Modifier.fillMaxSize().background(CF3)
    ) {
        StatusBar()

        CommonTitleBar(
            title = "我的优惠券",
            fontWeight = FontWeight.ExtraBold,
            backClick = {
                bs.pop()
            }
        )
        // Tab
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth().height(54.dp).background(CF3)
        ) {
            // Each u ref is linked only horizontally. Its fillMaxHeight gives it the bar height.
            val (t1, t2, t3, u1, u2, u3,i1,i2,i3) = createRefs()

            // Spread divides the free width evenly around the three labels. The start/end links on
            // each label below form this chain, so the labels must stay linked to each other and
            // to the parent.
            createHorizontalChain(t1, t2, t3, chainStyle = ChainStyle.Spread)

            // Indicators under the selected tab
            if (tab == 1){
                Box(
                    modifier = Modifier.width(40.dp).height(8.dp)
                        .background(Brush.linearGradient(listOf(
                            Color(0xFFFF9B28),
                            Color(0xABFFC628),
                            Color.Transparent
                        )), RoundedCornerShape(4.dp))
                        .constrainAs(i1) {
                            start.linkTo(t1.start)
                            end.linkTo(t1.end)
                            bottom.linkTo(t1.bottom)
                        }
                )
            }
            if (tab == 2){
                Box(
                    modifier = Modifier.width(40.dp).height(8.dp)
                        .background(Brush.linearGradient(listOf(
                            Color(0xFFFF9B28),
                            Color(0xABFFC628),
                            Color.Transparent
                        )), RoundedCornerShape(4.dp))
                        .constrainAs(i2) {
                            start.linkTo(t2.start)
                            end.linkTo(t2.end)
                            bottom.linkTo(t2.bottom)
                        }
                )
            }
            if (tab == 3){
                Box(
                    modifier = Modifier.width(40.dp).height(8.dp)
                        .background(Brush.linearGradient(listOf(
                            Color(0xFFFF9B28),
                            Color(0xABFFC628),
                            Color.Transparent
                        )), RoundedCornerShape(4.dp))
                        .constrainAs(i3) {
                            start.linkTo(t3.start)
                            end.linkTo(t3.end)
                            bottom.linkTo(t3.bottom)
                        }
                )
            }

            // 1、未使用
            Text(
                text = "未使用",
                fontSize = 15.sp,
                color = if (tab == 1) C2 else C9,
                modifier = Modifier.constrainAs(t1) {
                    start.linkTo(parent.start)
                    end.linkTo(t2.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                fontWeight = if (tab == 1) FontWeight.Bold else FontWeight.Normal,
                lineHeight = 15.sp
            )

            // 2、已使用
            Text(
                text = "已使用",
                fontSize = 15.sp,
                color = if (tab == 2) C2 else C9,
                modifier = Modifier.constrainAs(t2) {
                    start.linkTo(t1.end)
                    end.linkTo(t3.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                fontWeight = if (tab == 2) FontWeight.Bold else FontWeight.Normal,
                lineHeight = 15.sp
            )

            // 3、已过期
            Text(
                text = "已过期",
                fontSize = 15.sp,
                color = if (tab == 3) C2 else C9,
                modifier = Modifier.constrainAs(t3) {
                    start.linkTo(t2.end)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                fontWeight = if (tab == 3) FontWeight.Bold else FontWeight.Normal,
                lineHeight = 15.sp
            )
            // Tap areas over the tabs that are not selected
            if (tab != 1) {
                Box(
                    modifier = Modifier.fillMaxHeight().width(100.dp)
                        .constrainAs(u1) {
                            start.linkTo(t1.start)
                            end.linkTo(t1.end)
                        }
                        .clickable(enabled = true) {
                            vm.setMyCouponTab(1)
                        }
                )
            }
            if (tab != 2) {
                Box(
                    modifier = Modifier.fillMaxHeight().width(100.dp)
                        .constrainAs(u2) {
                            start.linkTo(t2.start)
                            end.linkTo(t2.end)
                        }
                        .clickable(enabled = true) {
                            vm.setMyCouponTab(2)
                        }
                )
            }
            if (tab != 3) {
                Box(
                    modifier = Modifier.fillMaxHeight().width(100.dp)
                        .constrainAs(u3) {
                            start.linkTo(t3.start)
                            end.linkTo(t3.end)
                        }
                        .clickable(enabled = true) {
                            vm.setMyCouponTab(3)
                        }
                )
            }

        }

        // A list is shown only for tabs 1 to 3. Any other value leaves the area below the tab bar
        // empty.
        when (tab) {
            1 -> {
                CouponListContent(
                    vm.isPage1LoadMore,
                    vm,
                    list = list1,
                    onLoadMore = { if (vm.isPage1LoadMore) vm.page1.value += 1 }
                ) {
                    AvailableCouponItem(it)
                }
            }

            2 -> {
                CouponListContent(
                    vm.isPage2LoadMore,
                    vm,
                    list = list2,
                    onLoadMore = { if (vm.isPage2LoadMore) vm.page2.value += 1 }
                ) {
                    UsedCouponItem(it)
                }
            }

            3 -> {
                CouponListContent(
                    vm.isPage3LoadMore,
                    vm,
                    list = list3,
                    onLoadMore = { if (vm.isPage3LoadMore) vm.page3.value += 1 }
                ) {
                    ExpiredCouponItem(it)
                }
            }
        }
    }


    // Any change of the tab or of any page counter cancels a running load and starts a new one.
    // That load is for the current tab only, with that tab's own counter.
    LaunchedEffect(
        tab,
        page1,
        page2,
        page3
    ) {
        vm.getMyCouponData(
            type = tab,
            page = when (tab) {
                2 -> page2
                3 -> page3
                else -> page1
            }
        )
    }
}
