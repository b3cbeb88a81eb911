/*
 * Draws the sign-in card inside a ConstraintLayout as a composable function object that holds its
 * scope, states and view model. Each pass resets the scope and recreates the same references. It
 * then lays out an orange streak banner, a white notice panel, a row of tag images, a divider, and
 * a bottom row of five day items plus a sign button that calls vm.sign(). The banner text and day
 * items read signData, so a new SignDataBean recomposes the card. After composition a SideEffect
 * hands the scope to start and end on the first pass and to the channel afterwards.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.integral.v

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.generic.sa.R
import com.generic.sa.page.integral.m.SignDataBean
import com.generic.sa.page.integral.vm.IntegralViewModel
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE

import kotlinx.coroutines.channels.Channel

/**
 * Holds the scope, tracker states and channel of the layout that calls it, plus the sign data and
 * view model it draws from; it keeps no state of its own.
 */
internal class IntegralSignCardContent(
    val contentTracker:MutableState<Unit>,
    val compositionSource: Ref<CompositionSource>,
    val scope: ConstraintLayoutScope,
    val channel: Channel<ConstraintLayoutScope>,
    val start:MutableState<ConstraintLayoutScope?>,
    val end:MutableState<ConstraintLayoutScope?>,
    val signData:MutableState<SignDataBean?>,
    val vm:IntegralViewModel
){

    @Composable
    operator fun invoke()
    { contentTracker.value = Unit // writing the tracker makes its readers recompose together with the content
        // Only an Unknown source is changed to Content; any other value already set is kept.
        if (compositionSource.value == CompositionSource.Unknown)
            compositionSource.value = CompositionSource.Content

        // Resetting first makes createRefs return the same references on every pass; without it
        // each recomposition would add new references that the old constraints never name.
        scope.reset()
        // Destructuring takes the first three references: item2 is the banner, item3 the notice
        // panel and item1 the day row.
        val (item1, item2, item3) = scope.createRefs()
        // The constraint fixes the banner at 40dp high; background follows padding, so the 6dp top
        // strip stays unpainted.
        Box(
            with(scope) {
                // item2's horizontal edges follow item3 while item3's top follows item2's bottom;
                // the two depend on each other on different axes, so there is no loop.
                Modifier.constrainAs(item2) {
                    top.linkTo(parent.top)
                    start.linkTo(item3.start)
                    end.linkTo(item3.end)
                    width=Dimension.matchParent// width can fill the parent layout, size:match_parent
                    height=Dimension.value(40.dp)
                }
            }
                .padding(top = 6.dp)
                .fillMaxWidth()
                .height(36.dp)
                .background(Color(0xFFFBB633))
                .shadow(elevation = Dp.Hairline)
                ,
        ) {
            // With no sign data yet, both counts show 0.
            Text(
                text = "您已连续签到${signData.value?.continued_days?:0}天, 累计签到${signData.value?.signed_days?:0}天",
                modifier = Modifier.align(Alignment.CenterStart).padding(start=8.dp),
                color = WHITE,
                fontSize = 13.sp,
                lineHeight = 13.sp
            )
        }

        // The notice panel sits right under the banner, 72dp high, with only its bottom corners
        // rounded by 10dp.
        Box(
            with(scope) {
                Modifier.constrainAs(item3) {
                    top.linkTo(item2.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width=Dimension.matchParent // width can fill the parent layout, size:match_parent
                    height=Dimension.value(72.dp)
                }
            }
                .background(WHITE, RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp))
                .shadow(elevation = Dp.Hairline)
        ){

            // The notice text is pinned to the panel's bottom centre, 15dp up, and inset 8dp on
            // both sides.
            Text(
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 15.dp)
                    .fillMaxWidth().padding(horizontal = 8.dp),
                text ="""每日签到可获得10积分，连续签到积分在原来基础上+10，最 高可达50积分/每日！断签则重新开始哟！""",
                fontSize = 12.sp,
                lineHeight = 14.sp,
                color = TextOrange)

        }
        // This row carries no constrainAs, so nothing in the scope links it to the other items.
        Row(
            modifier = Modifier.fillMaxWidth().height(12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top) {

            // The range is inclusive, so eight tag images are drawn.
            for (i in 0..7){
                // Each tag image is 6 by 12dp, filling the row's 12dp height.
                Image(painter = painterResource(id = R.mipmap.integral_tag),
                    contentDescription = "",
                    modifier = Modifier.width(6.dp).height(12.dp))
            }

        }

        Divider(
            modifier = with(scope) {
                // A fresh reference each pass is fine only because reset runs first, so it gets
                // the same reference each time.
                Modifier.constrainAs(createRef()) {
                    top.linkTo(item3.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.matchParent // width can fill the parent layout, size:match_parent

                    height = Dimension.value(1.dp)
                }
            }
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            color = CF3
        )

        // The day row sits between the panel and the parent's bottom; SpaceBetween spreads the
        // five day items and the button across the inset width, each aligned to the row's bottom.
        Row (
            modifier = with(scope) {
                Modifier.constrainAs(item1) {
                    top.linkTo(item3.bottom)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width=Dimension.matchParent// width can fill the parent layout, size:match_parent
                    // The row is 73dp both by this constraint and by its height modifier.
                    height=Dimension.value(73.dp)
                    // Top and bottom are both linked, so a bias of 1 keeps the 73dp row against
                    // the parent's bottom whenever the gap below item3 is taller.
                    verticalBias = 1f
                }
            }
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .height(73.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ){

            // The fallbacks cover only a null bean or a null sign_list; a list that is present is
            // read at indexes 0 to 4, so it must hold at least five entries.
            SignItem(signData.value?.sign_list?.get(0)?.day_time?:"1-1",signData.value?.sign_list?.get(0)?.integral?:0)
            // Without data each slot shows a placeholder month-day label and 0, the value the sign
            // data uses for a day not signed.
            SignItem(signData.value?.sign_list?.get(1)?.day_time?:"1-2",signData.value?.sign_list?.get(1)?.integral?:0)
            SignItem(signData.value?.sign_list?.get(2)?.day_time?:"1-3",signData.value?.sign_list?.get(2)?.integral?:0)
            SignItem(signData.value?.sign_list?.get(3)?.day_time?:"1-4",signData.value?.sign_list?.get(3)?.integral?:0)
            SignItem(signData.value?.sign_list?.get(4)?.day_time?:"1-5",signData.value?.sign_list?.get(4)?.integral?:0)
            //最后补一个签到按钮
            SignButton { vm.sign() }

        }

        // hands the rebuilt scope on: the first pass fills both states, later passes go through the channel
        SideEffect(remember(scope, channel) {
            {
                // trySend never suspends; if the channel cannot take the scope right now, that
                // scope is dropped and the send result is ignored.
                if (start.value == null || end.value == null) {
                    // The lambda is remembered per scope and channel, so every pass runs the same
                    // object; on the first pass both states receive that same scope object.
                    start.value = scope
                    end.value = scope
                } else {
                    channel.trySend(scope)
                }
            }
        })
    }
}
