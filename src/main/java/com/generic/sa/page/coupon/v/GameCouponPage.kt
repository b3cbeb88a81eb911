/*
 * Renders a scrollable coupon list backed by CouponViewModel, with a pinned status bar and title
 * bar. The title bar's right button pushes PageRoute.MyCoupon onto the back stack, and its back
 * action pops the stack. Each row is drawn by GameCouponItem, whose claim button receives a
 * ClaimAction built from the same model and coupon. Coupons are fetched through a launched effect.
 * A disposable effect returns GameCouponDisposable(model) as its dispose handler, which runs when
 * the page leaves composition.
 */
package com.generic.sa.page.coupon.v

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.page.main.game.m.Coupon
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.RoundedCornerButtonStroke
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.TextRed
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun GameCouponPage(bs: BackStack<PageRoute>, model: CouponViewModel = viewModel()) {
    // With no keys, remember keeps the first reference it gets, so later recompositions read the
    // same collection object. A new list assigned to model.couponList is not picked up; only
    // changes made to that same collection show up.
    val list = remember {
        model.couponList
    }
    LazyColumn(Modifier.fillMaxSize().background(CF3)) {
        // The status bar and title stay pinned while the coupon rows scroll beneath them.
        stickyHeader {
            StatusBar()
            Box(Modifier.background(WHITE).padding(end = 15.dp).wrapContentSize(), Alignment.TopStart) {
                CommonTitleBar("代金券", rightButton = {
                    RoundedCornerButtonStroke(text = "我的礼券") {
                        bs.push(PageRoute.MyCoupon)
                    }
                }) {
                    bs.pop()
                }
            }
        }
        // Each row puts a 15dp gap above its card, so the last card is followed only by the bottom
        // spacer item.
        items(list.size) {
            Space(15)
            GameCouponItem(model, list[it])
        }
        item(content = GameCouponPageItems.bottomSpacerItem)
    }
    // Load the coupons only when none are present yet
    if (list.isEmpty()) {
        // The constant key stops recomposition from restarting the load. Once the list is
        // non-empty, this branch leaves composition and the effect's coroutine is cancelled.
        LaunchedEffect(0) {
            model.getCouponList()
        }
    }
    // The constant key means disposal happens only when the page leaves composition.
    DisposableEffect(0) {
        GameCouponDisposable(model)
    }
}

@Composable
fun GameCouponItem(model: CouponViewModel, coupon: Coupon?) {
    // Padding is applied before background, so the white rounded card is inset 15dp from each side
    // of the row.
    ConstraintLayout(Modifier.fillMaxWidth().height(104.dp).padding(horizontal = 15.dp).background(WHITE, RS10)) {
        val (ltCurrency, tvAmount, tvLabel, tvRange, tvLimit, claimButton) = createRefs()
        // Everything in the card is placed around this line: the amount and claim button end on
        // it, the divider starts on it, and the range and expiry text start below it.
        val center = createGuidelineFromTop(42.dp)
        Text("¥", Modifier.constrainAs(ltCurrency) {
            start.linkTo(parent.start, 15.dp)
            bottom.linkTo(tvAmount.bottom)
        }, fontSize = 12.sp, color = TextRed)
        // With a null coupon, the card shows 1 as the amount.
        Text((coupon?.amount ?: 1).toString(), Modifier.constrainAs(tvAmount) {
            start.linkTo(ltCurrency.end)
            bottom.linkTo(center)
        }, fontSize = 20.sp, color = TextRed, fontWeight = FontWeight.Bold)
        Text(coupon?.useCdt ?: "", Modifier.height(20.dp).border(1.dp, C6).padding(horizontal = 4.dp).constrainAs(tvLabel) {
            start.linkTo(tvAmount.end)
            bottom.linkTo(tvAmount.bottom)
        }, fontSize = 12.sp, color = C6, textAlign = TextAlign.Center)
        // The range line copies the expiry line's 15dp start, and the expiry line sits 5dp below
        // it.
        Text("·" + (coupon?.range ?: ""), Modifier.constrainAs(tvRange) {
            top.linkTo(center)
            start.linkTo(tvLimit.start)
        }, fontSize = 12.sp, color = C6)
        Text("·" + (coupon?.expiry ?: "") + "，请及时使用", Modifier.constrainAs(tvLimit) {
            top.linkTo(tvRange.bottom, 5.dp)
            start.linkTo(parent.start, 15.dp)
        }, fontSize = 12.sp, color = C6)
        Box(Modifier.wrapContentSize().constrainAs(claimButton) {
            end.linkTo(parent.end, 15.dp)
            bottom.linkTo(center)
        }) {
            RoundedCornerButtonSolid(text = "领取", action = ClaimAction(model, coupon))
        }
        // The unnamed reference draws a 0.5dp divider on the guideline, inset 8dp from each side.
        Box(Modifier.fillMaxWidth()
            .padding(horizontal = 8.dp)
            .height(0.5.dp)
            .constrainAs(createRef()) {
                top.linkTo(center)
            }
            .background(CF3))
    }
}
