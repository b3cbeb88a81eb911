/*
 * Shows the signed-in user's points history in two tabs, income and spending, backed by
 * IntegralViewModel. MyIntegralDetailPage reads the tab flag, a page counter for each tab and a
 * list for each tab from the view model. It draws a header for switching tabs and lists the rows
 * through IncomeItem or OutItem inside SwipeToLoadLayout. Paging works by bumping the active tab's
 * page counter, and a LaunchedEffect keyed on both counters and the account then calls
 * vm.integralList(), which fills the lists the body reads. Switching tabs only flips vm.isIncome,
 * and that key is not in the effect, so a switch alone starts no load.
 */
package com.generic.sa.page.integral.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.App
import com.generic.sa.R
import com.generic.sa.ext.parseTime
import com.generic.sa.ext.gradientShape
import com.generic.sa.ext.wh
import com.generic.sa.page.integral.m.MyIntegralBean
import com.generic.sa.page.integral.vm.IntegralViewModel
import com.generic.sa.page.user.m.isLogin
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.swipe.SwipeToLoadLayout
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C277
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextRed
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

/**
 * Page entry point. Every value it shows comes from the view model, and its only writes are
 * vm.isIncome (by tap) and the page counters (by load-more).
 */
@Composable
fun MyIntegralDetailPage(
        bs: BackStack<PageRoute>,
        vm: IntegralViewModel = viewModel()
) {
    // A logged-out account pops this route, but the rest of the body still composes in this same
    // pass.
    if (!App.vm.account.value.isLogin()) {
        bs.pop()
    }
    // Passed to SwipeToLoadLayout as its loading flag. Nothing here sets it to true, and each
    // load-more callback sets it back to false.
    val loadMore = remember {
        mutableStateOf(false)
    }
    // These remember blocks run once, so they hold the view model's state objects from the first
    // composition. Reading their value or contents further down is what makes this composable
    // recompose when they change.
    val isIncome = remember {
        vm.isIncome
    }
    val inPage = remember {
        vm.inComPage
    }
    val outPage = remember {
        vm.outPage
    }
    val myInComeData = remember {
        vm.myInComeData
    }
    val myOutData = remember {
        vm.myOutData
    }
    Column(
            modifier = Modifier
                .fillMaxSize()
                .background(WHITE),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        StatusBar()
        CommonTitleBar(
                title = "我的积分",
                weight = FontWeight.ExtraBold,
                click = { bs.pop() }
        )
        // Tab header, 54dp high. The two labels sit in a spread chain, so each label is centred in
        // its own half of the width.
        ConstraintLayout(
                modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp)
                        .background(CF3)
        ) {
            // Only one of li/lo and one of t2/t3 is composed in any pass, depending on isIncome.
            val (t11, t12, t2, t3, li, lo) = createRefs()
            createHorizontalChain(t11, t12, chainStyle = ChainStyle.Spread)
            // A 32dp by 1dp underline sits centred under the active label's bottom edge.
            if (isIncome.value) {
                GradientTitleLine(Modifier.constrainAs(li) {
                    centerHorizontallyTo(t11)
                    bottom.linkTo(t11.bottom)
                    height = Dimension.value(1.dp)
                    width = Dimension.value(32.dp)
                })
            } else {
                GradientTitleLine(Modifier.constrainAs(lo) {
                    centerHorizontallyTo(t12)
                    bottom.linkTo(t12.bottom)
                    height = Dimension.value(1.dp)
                    width = Dimension.value(32.dp)
                })
            }

            Text(
                    text = "我的收入",
                    Modifier.constrainAs(t11) {
                        centerVerticallyTo(parent)
                        start.linkTo(parent.start)
                        end.linkTo(t12.start)
                    },
                    color = if (isIncome.value) C2 else C9,
                    fontSize = 15.sp,
                    fontWeight = if (isIncome.value) FontWeight.Bold else FontWeight.Normal,
                    lineHeight = 15.sp
            )
            Text(
                    text = "我的支出",
                    Modifier.constrainAs(t12) {
                        centerVerticallyTo(parent)
                        start.linkTo(t11.end)
                        end.linkTo(parent.end)
                    },
                    color = if (!isIncome.value) C2 else C9,
                    fontSize = 15.sp,
                    fontWeight = if (!isIncome.value) FontWeight.Bold else FontWeight.Normal,
                    lineHeight = 15.sp
            )
            // Only the inactive tab gets a 100dp-wide, full-height tap target centred on its
            // label. Tapping it flips vm.isIncome, which moves the label styling, the underline
            // and the list shown.
            if (!isIncome.value) {
                Box(modifier = Modifier
                        .fillMaxHeight()
                        .width(100.dp)
                        .constrainAs(t2) {
                            centerVerticallyTo(parent)
                            centerHorizontallyTo(t11)
                        }
                        .clickable {
                            vm.isIncome.value = true
                        }
                )
            } else {
                Box(modifier = Modifier
                        .fillMaxHeight()
                        .width(100.dp)
                        .constrainAs(t3) {
                            centerVerticallyTo(parent)
                            centerHorizontallyTo(t12)
                        }
                        .clickable {
                            vm.isIncome.value = false
                        }
                )
            }
        }
        // An empty list for the active tab shows EmptyView in place of the swipe layout, so
        // load-more is only reachable once at least one row exists.
        if (isIncome.value) {
            if (myInComeData.size > 0) {
                // Load-more advances inComPage unless page1NoMore is set. For example, a change
                // from 2 to 3 alters the LaunchedEffect key below, which fetches again. The list
                // grows only if integralList() adds the new page's rows to myInComeData.
                SwipeToLoadLayout(loadMore = loadMore.value, onLoadMore = {
                    if (!vm.page1NoMore) {
                        vm.inComPage.value += 1
                    }
                    loadMore.value = false
                }) {
                    LazyColumn {
                        items(myInComeData.size) {
                            IncomeItem(bean = myInComeData[it])
                            HLine(padding = 15)
                        }
                    }
                }
            } else {
                EmptyView()
            }

        } else {
            if (myOutData.size > 0) {
                // Same paging as the income tab, using outPage and page2NoMore for the spending
                // list.
                SwipeToLoadLayout(loadMore = loadMore.value, onLoadMore = {
                    if (!vm.page2NoMore) {
                        vm.outPage.value += 1
                    }
                    loadMore.value = false
                }) {
                    LazyColumn {
                        items(myOutData.size) {
                            OutItem(bean = myOutData[it])
                            HLine(padding = 15)
                        }
                    }
                }
            } else {
                EmptyView()
            }
        }
    }
    // Restarts whenever either page counter or the account value changes, and calls integralList()
    // only while logged in. The view model decides which tab and page to fetch. This function
    // passes it no arguments.
    LaunchedEffect(inPage.value, outPage.value, App.vm.account.value) {
        if (App.vm.account.value.isLogin()) {
            vm.integralList()
        }
    }
}

@Composable
fun GradientTitleLine(modifier: Modifier = Modifier) {
    Box(modifier = modifier.wh().gradientShape())
}

@Composable
fun OutItem(bean: MyIntegralBean?) {
    if (bean != null) {
        ConstraintLayout(
                modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .padding(horizontal = 15.dp)
        ) {
            val (t1, t2, t3, t4) = createRefs()
            Text(
                    text = "${bean.remark}",
                    Modifier.constrainAs(t1) {
                        top.linkTo(parent.top, 8.dp)
                        start.linkTo(parent.start)
                    },
                    color = C2,
                    fontSize = 14.sp
            )
            Text(
                    text = bean.add_time?.parseTime("yyyy-MM-dd HH:mm:ss") ?: "",
                    Modifier.constrainAs(t2) {
                        bottom.linkTo(parent.bottom, 8.dp)
                        start.linkTo(parent.start)
                    },
                    color = C9,
                    fontSize = 12.sp,
            )
            // The points icon sits 15dp inside the row's own 15dp horizontal padding, so it is
            // 30dp from the right screen edge.
            Image(
                    painter = painterResource(id = R.mipmap.integral),
                    contentDescription = "", modifier = Modifier
                    .size(20.dp)
                    .constrainAs(t4) {
                        centerVerticallyTo(parent)
                        end.linkTo(parent.end, 15.dp)
                    }, contentScale = ContentScale.FillBounds
            )
            // The amount is anchored 8dp left of the icon, so it grows leftward as the number gets
            // longer.
            Text(
                    text = "${bean.amount}",
                    Modifier.constrainAs(t3) {
                        centerVerticallyTo(parent)
                        end.linkTo(t4.start, 8.dp)
                    },
                    color = C277,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}

@Composable
fun IncomeItem(bean: MyIntegralBean?) {
    if (bean != null) {
        ConstraintLayout(
                modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .padding(horizontal = 15.dp)
        ) {
            val (t1, t2, t3, t4) = createRefs()
            // The string template turns a null remark into the text "null".
            Text(
                    text = "${bean.remark}",
                    Modifier.constrainAs(t1) {
                        top.linkTo(parent.top, 8.dp)
                        start.linkTo(parent.start)
                    },
                    color = C2,
                    fontSize = 14.sp
            )
            // A null add_time shows an empty string, and otherwise it is formatted with the same
            // pattern as in OutItem.
            Text(
                    text = bean.add_time?.parseTime("yyyy-MM-dd HH:mm:ss") ?: "",
                    Modifier.constrainAs(t2) {
                        bottom.linkTo(parent.bottom, 8.dp)
                        start.linkTo(parent.start)
                    },
                    color = C9,
                    fontSize = 12.sp,
            )
            // The icon is vertically centred with a 15dp end margin plus the row padding.
            Image(
                    painter = painterResource(id = R.mipmap.integral),
                    contentDescription = "", modifier = Modifier
                    .size(20.dp)
                    .constrainAs(t4) {
                        centerVerticallyTo(parent)
                        end.linkTo(parent.end, 15.dp)
                    }, contentScale = ContentScale.FillBounds
            )
            // The amount's end edge is tied to the icon's start with an 8dp gap.
            Text(
                    text = "${bean.amount}",
                    Modifier.constrainAs(t3) {
                        centerVerticallyTo(parent)
                        end.linkTo(t4.start, 8.dp)
                    },
                    color = TextRed,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}

@Composable
fun MyInCome() {

}

@Composable
fun MyOutPay() {

}
