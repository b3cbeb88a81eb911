/*
 * Shows the signed-in user's coupons in three tabs: not used, used and expired. The tab number and
 * the three page counters live in CouponViewModel, and a LaunchedEffect keyed on all four fetches
 * data whenever one of them changes. Paging works by raising the page counter of the shown tab
 * from the list's load-more callback. The effect then asks the view model for that page. Each
 * coupon is drawn by MyCouponItem as a coloured amount panel beside a white detail panel, and its
 * own dialog explains how to use it.
 */
package com.generic.sa.page.coupon.v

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.R
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.page.main.game.m.Coupon
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.dialogs.CustomDialog
import com.generic.sa.ui.swipe.SwipeToLoadLayout
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.C6
import com.github.zsoltk.compose.router.BackStack

// Coupon page: title bar, a three-tab bar and the coupon list of the selected tab.
// Data is reloaded whenever the tab or one of the page counters changes.
@Composable
fun MyCouponPage(bs: BackStack<PageRoute>, vm: CouponViewModel = viewModel()) {
    // The state object is cached for the life of the composable; reading it through `by` makes the
    // whole page recompose when the view model changes the tab.
    val tab by remember { vm.myCouponTab }
    // The three lists are kept as the same objects for the page's life and are handed to
    // CouponListContent unchanged, so the view model must update them in place for new items to
    // show.
    val list1 = remember { vm.couponList1 }
    val list2 = remember { vm.couponList2 }
    val list3 = remember { vm.couponList3 }
    // Page numbers are read here only so they can serve as LaunchedEffect keys below; raising any
    // of them restarts the fetch.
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
            weight = FontWeight.ExtraBold,
            click = {
                bs.pop()
            }
        )
        // Tab
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth().height(54.dp).background(CF3)
        ) {
            // Nine references: t1–t3 are the tab labels, u1–u3 the tap areas and i1–i3 the
            // indicator bars; a reference with no composable constrained to it in this pass is
            // simply unused.
            val (t1, t2, t3, u1, u2, u3,i1,i2,i3) = createRefs()

            // Together with each label's start and end links to its neighbours, the spread chain
            // spaces the three labels evenly across the full width.
            createHorizontalChain(t1, t2, t3, chainStyle = ChainStyle.Spread)

            // Indicators under the selected tab
            if (tab == 1){
                // The bar is declared before the labels, so the label text is drawn over it; its
                // bottom is tied to the label's bottom, so the bar sits behind the lower part of
                // the text.
                Box(
                    modifier = Modifier.width(40.dp).height(8.dp)
                        .background(Brush.linearGradient(listOf(
                            Color(0xFFFF9B28),
                            Color(0xABFFC628),
                            Color.Transparent
                        )), RoundedCornerShape(4.dp))
                        .constrainAs(i1) {
                            // Linking start and end to the same label centres the 40dp bar under
                            // that label, whatever the label's width.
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
                    // t1, t2 and t3 link to each other in both directions, which is what lets
                    // createHorizontalChain treat them as one chain.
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
                // The tap areas are declared after the labels, so they lie on top and receive the
                // touch first; the selected tab gets no area, so tapping it again does nothing.
                Box(
                    modifier = Modifier.fillMaxHeight().width(100.dp)
                        .constrainAs(u1) {
                            // Only horizontal links are set, so the 100dp box is centred on the
                            // label and sits at the top, where fillMaxHeight stretches it over the
                            // whole 54dp bar.
                            start.linkTo(t1.start)
                            end.linkTo(t1.end)
                        }
                        .clickable(enabled = true) {
                            // Only the tab number changes here; the new value is a LaunchedEffect
                            // key, so the fetch for that tab follows on its own.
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

        // A tab value outside 1–3 shows no list at all, although the effect below still fetches
        // with page1.
        when (tab) {
            1 -> {
                CouponListContent(
                    vm.isPage1LoadMore,
                    vm,
                    list = list1,
                    onLoadMore = { if (vm.isPage1LoadMore) vm.page1.value += 1 }
                ) {
                    UnUsedCouponItem(it)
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
                    ExpireCouponItem(it)
                }
            }
        }
    }


    // Any key change cancels the running block and starts a new one, so a quick tab switch drops
    // the earlier request's coroutine.
    LaunchedEffect(
        tab,
        page1,
        page2,
        page3
    ) {
        // The page is always the counter of the current tab, so a change to another tab's counter
        // refetches the current tab at its own page.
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

@Composable
fun CouponListContent(
    loadMore: Boolean,
    vm: CouponViewModel,
    list: List<Coupon>,
    onLoadMore: () -> Unit,
    item: @Composable (Coupon) -> Unit
) {
    // The layout gets the current load-more state and a callback; the state is shared by all three
    // tabs because it lives on the view model.
    SwipeToLoadLayout(
        vm.loadMoreState.value,
        remember(loadMore, list, vm, onLoadMore) {
            {
                // Only ask for the next page when something is already listed.
                if (list.isNotEmpty()) {
                    // The shared state is set to the tab's own flag first, so when no more pages
                    // exist it turns false even though onLoadMore then does nothing.
                    vm.loadMoreState.value = loadMore
                    onLoadMore()
                } else {
                    // With an empty list no page is requested and the load-more state is cleared,
                    // so an empty tab never moves past its first page.
                    vm.loadMoreState.value = false
                }
            }
        }
    ) {
        // EmptyView stays inside SwipeToLoadLayout, so the empty state sits in the same swipe
        // container as the list.
        if (list.isEmpty()) EmptyView() else {
            // The item builder is remembered on the list and the renderer, so LazyColumn gets a
            // new builder only when one of them changes.
            LazyColumn(content = remember(list, item) {
                {
                    // Items are addressed by index into the current list, and an 18dp gap follows
                    // every coupon, the last one included.
                    items(list.size) {
                        item(list[it])
                        Space(18)
                    }
                }
            })
        }
    }
}

@Composable
fun ExpireCouponItem(coupon: Coupon) {
    // Expired and used cards share the same grey gradient and differ only in type, which picks the
    // stamp image and the text colours.
    MyCouponItem(Color(0xD6AFAFAF), Color(0xD6A2A2A2), 3, coupon)
}

@Composable
fun UsedCouponItem(coupon: Coupon) {
    MyCouponItem(Color(0xD6AFAFAF), Color(0xD6A2A2A2), 2, coupon)
}

@Composable
fun UnUsedCouponItem(coupon: Coupon) {
    // Only the not-used card gets the orange gradient; type 1 also keeps the title in C2 and the
    // help link in TextOrange.
    MyCouponItem(Color(0xD6FF8202), Color(0xD6FFB028), 1, coupon)
}

// Draws one coupon card and its usage dialog.
@Composable
fun MyCouponItem(startColor: Color, endColor: Color, type: Int = 1, coupon: Coupon) {
    // Each card holds its own dialog flag, so opening the help on one coupon does not affect the
    // others.
    val showDialog = remember {
        mutableStateOf(false)
    }

    /**
     *   1 未使用 |  2 已使用  |  3 已过期
     */
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(86.dp)
            .padding(horizontal = 15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The two weights split the width 81 to 249; on a 330dp-wide card, such as a 360dp screen
        // less 2×15dp padding, that gives 81dp and 249dp.
        Row(
            Modifier
                .fillMaxSize()
        ) {
            Box(
                Modifier
                    .weight(81f)
                    .fillMaxHeight()
                    .background(
                        brush = Brush.linearGradient(listOf(startColor, endColor)),
                        shape = RoundedCornerShape(topStart = 10.dp, bottomStart = 10.dp)
                    ),

                ) {
                ConstraintLayout(Modifier.fillMaxSize()) {
                    // The currency sign and amount form a packed horizontal pair, and the amount
                    // and its condition form a packed vertical pair, so the group stays together
                    // in the middle of the coloured panel.
                    val (rmb, num, limit) = createRefs()

                    createHorizontalChain(rmb, num, chainStyle = ChainStyle.Packed)
                    createVerticalChain(num, limit, chainStyle = ChainStyle.Packed)

                    // centerVerticallyTo(num) lines the sign up with the middle of the large
                    // amount text, not with the panel.
                    Text(
                        text = "¥",
                        color = WHITE,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 17.sp,
                        modifier = Modifier.constrainAs(rmb) { centerVerticallyTo(num) })

                    Text(
                        text = coupon.amount?.toString() ?: "1",
                        color = WHITE,
                        fontSize = 38.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.constrainAs(num) {
                            top.linkTo(parent.top)
                            // The 15dp bottom margin lifts the amount off the centre to leave room
                            // for the condition line beneath it.
                            bottom.linkTo(parent.bottom, margin = 15.dp)
                        })

                    Text(
                        text = "(${coupon.useCdt})",
                        color = WHITE,
                        fontSize = 11.sp,
                        lineHeight = 11.sp,
                        modifier = Modifier.constrainAs(limit) {
                            // The condition line is centred on the whole panel, not on the sign
                            // and amount pair above it.
                            centerHorizontallyTo(parent)
                        }
                    )

                }
            }

            Box(
                Modifier
                    .weight(249f)
                    .fillMaxHeight()
                    .background(
                        WHITE,
                        shape = RoundedCornerShape(
                            topEnd = 10.dp,
                            bottomEnd = 10.dp,
                        )
                    )
            ) {
                ConstraintLayout(Modifier.fillMaxSize()) {
                    // title, expiry and depend make up a packed vertical chain; help, icon and tag
                    // are placed on their own against the panel edges.
                    val (title, expiry, depend, help, icon, tag) = createRefs()
                    createVerticalChain(title, expiry, depend, chainStyle = ChainStyle.Packed)

                    // The stamp is drawn only for types other than 1: type 2 gets the used image,
                    // and every other value gets the past-due image.
                    if (type != 1) {
                        Image(
                            painterResource(
                                if (type == 2) R.mipmap.ic_funny_coupon_used
                                else R.mipmap.ic_funny_coupon_past_due
                            ),
                            "",
                            modifier = Modifier
                                .size(63.dp)
                                .constrainAs(tag) {
                                    // The unequal margins (2dp top, 23dp bottom) move the 63dp
                                    // stamp up from the vertical centre, along the right edge.
                                    top.linkTo(parent.top, margin = 2.dp)
                                    bottom.linkTo(parent.bottom, margin = 23.dp)
                                    end.linkTo(parent.end)
                                },
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Text(
                        text = coupon.couponName.toString(),
                        color = if (type == 1) C2 else C9,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 13.sp,
                        modifier = Modifier.constrainAs(title) {
                            top.linkTo(parent.top, margin = 10.dp)
                            start.linkTo(parent.start, margin = 10.dp)
                        })

                    // The 5dp top padding is the only gap between the title and the first detail
                    // line inside the packed chain.
                    Text(
                        text = "·" + coupon.expiry,
                        color = C9,
                        fontSize = 12.sp,
                        lineHeight = 12.sp,
                        modifier = Modifier
                            .padding(top = 5.dp)
                            .constrainAs(expiry) {
                                start.linkTo(parent.start, margin = 10.dp)
                            })

                    Text(
                        text = "·" + coupon.range, color = C9, fontSize = 12.sp, lineHeight = 12.sp,
                        modifier = Modifier.constrainAs(depend) {
                            start.linkTo(parent.start, margin = 10.dp)
                        })

                    // The help link is orange only on not-used cards; used and expired ones show
                    // it in C2.
                    Text(
                        text = "使用方法 >",
                        color = if (type == 1) TextOrange else C2,
                        fontSize = 12.sp,
                        lineHeight = 12.sp,
                        modifier = Modifier.constrainAs(help) {
                            bottom.linkTo(parent.bottom, margin = 17.dp)
                            end.linkTo(parent.end, margin = 8.dp)
                        }.clickable {
                            showDialog.value = true
                        }
                    )

                    // The corner badge uses coupon_tag1 for type 1 and coupon_tag2 for the other
                    // types, at a fixed 42×35dp stretched to fit.
                    Image(
                        painterResource(if (type == 1) R.mipmap.coupon_tag1 else R.mipmap.coupon_tag2),
                        "",
                        modifier = Modifier
                            .width(42.dp)
                            .height(35.dp)
                            .constrainAs(icon) {
                                top.linkTo(parent.top, margin = 17.dp)
                                end.linkTo(parent.end, margin = 28.dp)
                            },
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
        }
    }

    // The dialog is composed only while the flag is true; setting it to false from inside removes
    // the dialog from the tree.
    if (showDialog.value) {
        // The same state object is passed in, so the dialog can read and change the flag that this
        // card holds.
        CustomDialog(
            showDialog, width = 300.dp
        ) {
            // The width matches the 300dp passed as width above; change both together.
            Column(
                Modifier
                    .width(300.dp)
                    .wrapContentHeight()
                    .background(
                        WHITE
                    ),
                Arrangement.Top,
                Alignment.Start
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .background(
                            TextOrange,
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "使用方法", color = WHITE, fontSize = 14.sp, lineHeight = 14.sp)
                }

                Column(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    Space(12)
                    // The usage scope is a fixed text, the same for every coupon, and not read
                    // from the coupon.
                    CouponInfoRow("可用范围", "任意游戏(特殊以及限制游戏除外)")
                    Space(4)
                    // Null expiry and condition values become empty strings, so the rows still
                    // render with only a label.
                    CouponInfoRow("有效期", (coupon.expiry ?: ""))
                    Space(4)
                    CouponInfoRow("使用条件", coupon.useCdt ?: "")
                    Space(12)
                    Text(
                        text = "使用方法 : ", color = C3, fontSize = 13.sp,
                        fontWeight = FontWeight.Bold, lineHeight = 13.sp
                    )
                    Space(4)
                    // The three steps are fixed texts, shown the same way for every coupon type.
                    CouponStepRow("1", "使用APP账号登录游戏.")
                    Space(4)
                    CouponStepRow("2", "在游戏内购买道具.")
                    Space(4)
                    CouponStepRow("3", "在支付页面选择可用的代金券,完成支付.")
                    Space(10)
                    HLine()
                }

                // The whole 42dp-high bottom strip is the close target, not just its text.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .background(
                            WHITE,
                        ).clickable {
                            showDialog.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "我知道了", color = C8, fontSize = 15.sp, lineHeight = 15.sp)
                }
            }
        }
    }
}

// Label and value on one line, the label in a fixed-width column.
@Composable
fun CouponInfoRow(label: String, value: String) {
    // The fixed 62dp label width lines up the colons of all three info rows in the dialog,
    // whatever the label's length; the row height stays 18dp.
    Row(
        modifier = Modifier.wrapContentSize().height(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.width(62.dp), color = C3, fontSize = 13.sp, lineHeight = 13.sp)

        Text(" : ", color = C3, fontSize = 13.sp, lineHeight = 13.sp)
        Text(value, color = C6, fontSize = 12.sp, lineHeight = 12.sp)
    }
}

// Label inside an orange circle, followed by the value.
@Composable
fun CouponStepRow(
    label: String,
    value: String
) {
    Row(
        modifier = Modifier.wrapContentSize().height(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 18dp circle matches the row height, so the step number fills the row from top to
        // bottom.
        Box(
            modifier = Modifier.size(18.dp).background(TextOrange, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(label, color = WHITE, fontSize = 12.sp, lineHeight = 12.sp)
        }
        // A 10dp gap separates the numbered circle from the step text.
        Space(10)
        Text(value, color = C6, fontSize = 12.sp, lineHeight = 12.sp)
    }
}
