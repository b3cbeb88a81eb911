/*
 * Composes one coupon card inside a shared ConstraintLayoutScope. Each pass resets the scope,
 * creates six references and packs the name, expiry and range texts into a vertical chain. It then
 * adds a usage link, a tag image and, for coupons whose type is not 1, a stamp image. The type
 * value picks colours and images: 1 gets C2 or TextOrange and coupon_tag1, 2 gets the used stamp,
 * and any other value gets the past-due stamp. After composition, a SideEffect snapshots the built
 * constraints into start and end or sends them through channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.coupon.v

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import androidx.compose.ui.node.Ref

import com.generic.sa.R
import com.generic.sa.page.main.game.m.Coupon
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.TextOrange

import kotlinx.coroutines.channels.Channel

/**
 * The caller owns every state holder passed in here. Content writes contentTracker,
 * compositionSource and dlgState, and the snapshot callback writes start, end and channel.
 */
class MyCouponConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val type: Int,
    private val coupon: Coupon,
    private val dlgState: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // Signal that the content has been (re)composed
        contentTracker.value = Unit

        // Only the Unknown value is changed to Content; any other source already recorded is left
        // as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears what the scope collected in the previous pass, so the references and the chain
        // below are built fresh rather than added on top.
        scope.reset()

        with(scope) {
            // createRefs hands out the six references in order, and each composable below binds to
            // one of them through constrainAs.
            val (tvName, tvExpiry, tvRange, btnUsing, ivTag, iconUsed) = scope.createRefs()
            // The packed chain keeps the three texts together. tvName's top link and tvRange's
            // bottom link anchor the chain's ends, so tvExpiry, which has only a start link, gets
            // its vertical place from the chain.
            scope.createVerticalChain(tvName, tvExpiry, tvRange, chainStyle = ChainStyle.Packed)
            // No stamp for type 1. Type 2 shows the used stamp, and every other value shows the
            // past-due stamp.
            if (type != 1) {
                Image(
                    painter = painterResource(id = if (type == 2) R.mipmap.ic_funny_coupon_used else R.mipmap.ic_funny_coupon_past_due),
                    contentDescription = "",
                    modifier = Modifier
                        .size(63.dp)
                        .constrainAs(iconUsed) {
                            // Inside constrainAs, end refers to the ConstrainScope anchor, which
                            // shadows the class's end state.
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        },
                    contentScale = ContentScale.FillBounds,
                )
            }
            Text(
                text = coupon.couponName.toString(),
                modifier = Modifier.constrainAs(tvName) {
                    start.linkTo(parent.start, margin = 13.dp)
                    top.linkTo(parent.top, margin = 15.dp)
                },
                color = if (type == 1) C2 else C9,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 13.sp,
            )
            Text(
                text = "·${coupon.expiry}",
                modifier = Modifier
                    .padding(top = 5.dp)
                    .constrainAs(tvExpiry) {
                        start.linkTo(parent.start, margin = 13.dp)
                    },
                color = C9,
                fontSize = 12.sp,
                lineHeight = 12.sp,
            )
            Text(
                text = "·${coupon.range}",
                modifier = Modifier.constrainAs(tvRange) {
                    start.linkTo(parent.start, margin = 13.dp)
                    // The 15dp bottom margin is the same as btnUsing's, so the range line and the
                    // link end at the same offset from the bottom.
                    bottom.linkTo(parent.bottom, margin = 15.dp)
                },
                color = C9,
                fontSize = 12.sp,
                lineHeight = 12.sp,
            )
            Text(
                text = "使用方法 >",
                modifier = Modifier
                    .constrainAs(btnUsing) {
                        end.linkTo(parent.end, margin = 13.dp)
                        bottom.linkTo(parent.bottom, margin = 15.dp)
                    }
                    .clickable(onClick = { dlgState.value = true }),
                color = if (type == 1) TextOrange else C2,
                fontSize = 12.sp,
                lineHeight = 12.sp
            )
            // The tag has only an end link and no vertical constraint, so it sits at the top edge
            // of the card.
            Image(
                painter = painterResource(id = if (type == 1) R.mipmap.coupon_tag1 else R.mipmap.coupon_tag2),
                contentDescription = "",
                modifier = Modifier
                    .width(42.dp)
                    .height(35.dp)
                    .constrainAs(ivTag) {
                        end.linkTo(parent.end)
                    },
                contentScale = ContentScale.FillBounds,
            )
        }
        // remember, keyed on scope and channel, keeps one callback object across recompositions
        // while those two stay the same. SideEffect runs it after each successful composition, so
        // it reads the constraints built above.
        SideEffect(remember(scope, channel) {
            MyCouponPageRawConstraintSet(scope, start, end, channel)
        })
    }
}
