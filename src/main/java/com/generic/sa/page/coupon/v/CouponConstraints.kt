/*
 * Holds the ConstraintLayout constraint blocks and small actions for the game coupon item and the
 * my-coupon tab bar. Each block is built by a factory that takes the references it links to. The
 * suppressed visibility checks let the file use library-internal members such as RawConstraintSet
 * and containerObject. In the coupon item, price, quantity and the use-condition text share a row
 * whose bottom sits on the centre anchor, and range and expiry stack below that anchor. In the tab
 * bar, each indicator and tap area follows its label. ConstraintSideEffect runs after each
 * composition: it seeds two states once, then feeds later sets to a channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.coupon.v

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.HorizontalAnchor
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.page.main.game.m.Coupon
import kotlinx.coroutines.channels.Channel

// The constraint blocks of GameCouponItem (GameCouponPage.kt), for GameCouponItemConstraintContent.

fun PriceConstraint(quantity: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start, 15.dp)
    bottom.linkTo(quantity.bottom)
}

/**
 * Price's bottom follows quantity while quantity's start follows price's end; the two depend on
 * each other on different axes, so there is no loop.
 */
fun QuantityConstraint(center: HorizontalAnchor, price: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(price.end)
    bottom.linkTo(center)
}

fun UseCdtConstraint(quantity: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(quantity.end)
    bottom.linkTo(quantity.bottom)
}

/**
 * Range takes its horizontal start from expiry, and expiry takes its top from range, so range
 * fixes the vertical place and expiry the horizontal one.
 */
fun RangeConstraint(center: HorizontalAnchor, expiry: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    top.linkTo(center)
    start.linkTo(expiry.start)
}

fun ExpiryConstraint(range: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    top.linkTo(range.bottom, 5.dp)
    start.linkTo(parent.start, 15.dp)
}

fun ButtonConstraint(center: HorizontalAnchor): ConstrainScope.() -> Unit = {
    end.linkTo(parent.end, 15.dp)
    bottom.linkTo(center)
}

fun DividerConstraint(center: HorizontalAnchor): ConstrainScope.() -> Unit = {
    top.linkTo(center)
}

/** The "领取" button: claims the coupon. */
fun ClaimAction(vm: CouponViewModel, coupon: Coupon?): () -> Unit = {
    vm.claim(coupon?.couponId)
}

// The tab bar of MyCouponPage, for MyCouponConstraintContent.

fun selectedTab(tab: MutableIntState): Int = tab.intValue

/** The indicator under a label. */
private fun underLabel(label: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(label.start)
    end.linkTo(label.end)
    bottom.linkTo(label.bottom)
}

fun TabOneBoxConstraint(label: ConstrainedLayoutReference) = underLabel(label)
fun TabTwoBoxConstraint(label: ConstrainedLayoutReference) = underLabel(label)
fun TabThreeBoxConstraint(label: ConstrainedLayoutReference) = underLabel(label)

/**
 * Each label is linked to its neighbours on both sides and to the parent's top and bottom, so it
 * sits vertically centred between them.
 */
fun UnusedLabelConstraint(used: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    end.linkTo(used.start)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

fun UsedLabelConstraint(unused: ConstrainedLayoutReference, expired: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(unused.end)
    end.linkTo(expired.start)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

fun ExpiredLabelConstraint(used: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(used.end)
    end.linkTo(parent.end)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

/** The tap area over a label. */
private fun overLabel(label: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(label.start)
    end.linkTo(label.end)
}

/**
 * Tap areas get only horizontal links here.
 */
fun UnusedTabConstraint(label: ConstrainedLayoutReference) = overLabel(label)
fun UsedTabConstraint(label: ConstrainedLayoutReference) = overLabel(label)
fun ExpiredTabConstraint(label: ConstrainedLayoutReference) = overLabel(label)

/** After each composition: the first constraint set fills start and end, later ones go to the channel. */
fun ConstraintSideEffect(
    scope: ConstraintLayoutScope,
    start: MutableState<Any?>,
    end: MutableState<Any?>,
    channel: Channel<Any?>,
): () -> Unit = {
    val set = RawConstraintSet(scope.containerObject.clone())
    if (start.value == null || end.value == null) {
        start.value = set
        end.value = set
    } else {
        channel.trySend(set)
    }
}
