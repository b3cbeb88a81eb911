/*
 * Composes one coupon row inside a ConstraintLayoutScope. It first marks that content was composed
 * and resets the scope, then declares refs, a guideline and six constrained children whose
 * constraint objects link them to each other. After the composition is applied, a SideEffect runs
 * GameCouponConstraintSetUpdater on the same scope, start, end and channel. That is how the
 * constraints declared here reach the layout: as the initial set, or as an update sent through the
 * channel. A null coupon still renders, using fallback values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.coupon.v

import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.page.main.game.m.Coupon
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextRed

import kotlinx.coroutines.channels.Channel

/**
 * 游戏优惠券项的约束布局内容实现类
 *
 * 该类负责渲染游戏优惠券项的详细UI内容，包括：
 * - 货币符号和金额显示
 * - 使用条件标签
 * - 有效期和使用范围信息
 * - 领取按钮和分隔线
 *
 * 使用约束布局确保各元素精确定位。
 */
class GameCouponItemConstraintContent(
    private val contentTracker: MutableState<Any?>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val coupon: Coupon?,
    private val vm: CouponViewModel
) {
    /**
     * 组合内容渲染函数，使用Compose约束布局DSL定义UI层次结构
     */
    @Composable
    fun Content() {
        // Writes contentTracker on every composition so readers of that state can see that content
        // was composed.
        contentTracker.value = Unit
        // Only Unknown is upgraded to Content; any other source already set is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Reset must come before createRefs so that refs and helpers from the previous composition
        // do not pile up in the reused scope.
        scope.reset()
        with(scope) {
            val (price, quantity, condition, range, expiry, button) = createRefs()
            // A guideline 42dp from the top serves as the shared anchor for the quantity, range,
            // button and divider constraints.
            val center = createGuidelineFromTop(42.dp)

            // 货币符号（¥）
            Text(
                modifier = Modifier.constrainAs(price, PriceConstraint(quantity)),
                text = "¥",
                color = TextRed,
                fontSize = 12.sp
            )

            // 优惠券金额显示
            val amount = coupon?.amount ?: 1
            // With a null coupon, amount falls back to 1, so the row shows ¥ followed by 1.
            Text(
                modifier = Modifier.constrainAs(quantity, QuantityConstraint(center, price)),
                text = "${amount}",
                fontWeight = FontWeight.Bold,
                color = TextRed,
                fontSize = 20.sp
            )

            // 使用条件标签
            val useCdt = coupon?.useCdt ?: ""
            // Modifier order matters: the fixed 20dp height and the border come before the
            // padding, so the 4dp horizontal padding sits inside the border.
            Text(
                modifier = Modifier
                    .height(20.dp)
                    .border(width = 1.dp, color = C6)
                    .padding(horizontal = 4.dp, vertical = 0.dp)
                    .constrainAs(condition, UseCdtConstraint(quantity)),
                text = useCdt,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                color = C6
            )

            // 使用范围信息
            val rangeText = coupon?.range ?: ""
            // The dot prefix is always added, so an empty range renders as a lone "·".
            Text(
                modifier = Modifier.constrainAs(range, RangeConstraint(center, expiry)),
                text = "·$rangeText",
                fontSize = 12.sp,
                color = C6
            )

            // 有效期信息
            val expiryText = coupon?.expiry ?: ""
            // An expiry of X renders as "·X，请及时使用"; a null coupon leaves only the dot and the
            // suffix.
            Text(
                modifier = Modifier.constrainAs(expiry, ExpiryConstraint(range)),
                text = "·${expiryText}，请及时使用",
                fontSize = 12.sp,
                color = C6
            )

            // 领取按钮容器
            Box(modifier = Modifier
                .wrapContentSize()
                .constrainAs(button, ButtonConstraint(center))
            ) {
                // The claim action receives the view model and the possibly null coupon unchanged.
                RoundedCornerButtonSolid(
                    text = "领取",
                    action = ClaimAction(vm, coupon))
            }

            // 底部分隔线
            val boxDivider = createRef()
            // The divider is 0.5dp tall and inset 8dp on each side; background is applied after
            // padding, so only the inset area is filled.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .height(0.5.dp)
                    .constrainAs(boxDivider, DividerConstraint(center))
                    .background(CF3)
            )
        }

        // 副作用处理：更新约束集
        SideEffect(GameCouponConstraintSetUpdater(scope, start, end, channel))
    }
}
