/*
 * Builds a three-tab selector header inside a ConstraintLayoutScope. Each call marks the tracker
 * state, settles the composition source, resets the scope and then lays three labels out in a
 * spread horizontal chain. The tab that selectedTab reports gets a gradient indicator, and its
 * label is drawn bold in C2. Each of the other tabs gets a clickable box that writes its number, 1
 * to 3, into vm.tab. A SideEffect then hands the scope, the start and end states and the channel
 * to ConstraintSideEffect once composition succeeds.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.coupon.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9

import kotlinx.coroutines.channels.Channel

/**
 * Every constructor argument is used during invoke. tabDelegate decides which tab counts as
 * selected, while taps write to vm.tab, not to tabDelegate.
 */
class MyCouponConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Any?>,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>,
    private val vm: CouponViewModel,
    private val tabDelegate: MutableIntState
) {
    @Composable
    operator fun invoke() {
        // This write is the first step, so it happens on each composition of this content,
        // whichever tab is selected.
        contentTracker.value = Unit
        // Only an Unknown source is changed, to Content. Any source value that is already set is
        // left unchanged.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears helper state left from the previous composition, so the refs and chain below are
        // created again each time rather than piling up.
        scope.reset()
        // The nine refs are bound by position, so reordering these names swaps which composable
        // each ref constrains.
        val (
            unusedLabel,
            usedLabel,
            expiredLabel,
            unusedTab,
            usedTab,
            expiredTab,
            tabOneBox,
            tabTwoBox,
            tabThreeBox
        ) = scope.createRefs()
        // Spread places the three labels with equal gaps between them and at both ends of the
        // chain.
        scope.createHorizontalChain(
            unusedLabel,
            usedLabel,
            expiredLabel,
            chainStyle = ChainStyle.Spread
        )
        // Gradient indicator under the selected tab
        if (selectedTab(tabDelegate) == 1) {
            // Drawn only for tab 1. The 40x8dp bar fades through three colours to transparent.
            // Keying remember on unusedLabel rebuilds the constraint object only when that ref
            // changes.
            Box(
                with(scope) {
                    Modifier
                        .width(40.dp)
                        .height(8.dp)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(Color(0xFFFF9B28), Color(0xABFFC628), Color.Transparent)
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .constrainAs(tabOneBox, remember(unusedLabel) { TabOneBoxConstraint(unusedLabel) })
                }
            )
        }
        // Same indicator for tab 2, anchored through usedLabel.
        if (selectedTab(tabDelegate) == 2) {
            Box(
                with(scope) {
                    Modifier
                        .width(40.dp)
                        .height(8.dp)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(Color(0xFFFF9B28), Color(0xABFFC628), Color.Transparent)
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .constrainAs(tabTwoBox, remember(usedLabel) { TabTwoBoxConstraint(usedLabel) })
                }
            )
        }
        // Same indicator for tab 3, anchored through expiredLabel.
        if (selectedTab(tabDelegate) == 3) {
            Box(
                with(scope) {
                    Modifier
                        .width(40.dp)
                        .height(8.dp)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(Color(0xFFFF9B28), Color(0xABFFC628), Color.Transparent)
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .constrainAs(tabThreeBox, remember(expiredLabel) { TabThreeBoxConstraint(expiredLabel) })
                }
            )
        }
        // The selected label uses C2 and Bold, and the others use C9 and Normal. For example, when
        // selectedTab gives 3, this label is C9 and Normal while the expired label is C2 and Bold.
        val unusedTextColor = if (selectedTab(tabDelegate) == 1) C2 else C9

        val unusedWeight = if (selectedTab(tabDelegate) == 1) FontWeight.Bold else FontWeight.Normal
        Text(
            modifier = with(scope) {
                // This label's constraint is built from its chain neighbour usedLabel and is
                // rebuilt only if that ref changes.
                Modifier.constrainAs(unusedLabel, remember(usedLabel) { UnusedLabelConstraint(usedLabel) })
            },
            text = "未使用",
            color = unusedTextColor,
            fontSize = 15.sp,
            fontWeight = unusedWeight,
            lineHeight = 15.sp
        )

        val usedTextColor = if (selectedTab(tabDelegate) == 2) C2 else C9
        val usedWeight = if (selectedTab(tabDelegate) == 2) FontWeight.Bold else FontWeight.Normal
        Text(
            modifier = with(scope) {
                // The middle label's constraint depends on both neighbours, so both refs are
                // remember keys.
                Modifier.constrainAs(
                    usedLabel,
                    remember(unusedLabel, expiredLabel) { UsedLabelConstraint(unusedLabel, expiredLabel) }
                )
            },
            text = "已使用",
            color = usedTextColor,
            fontSize = 15.sp,
            fontWeight = usedWeight,
            lineHeight = 15.sp
        )

        val expiredTextColor = if (selectedTab(tabDelegate) == 3) C2 else C9
        val expiredWeight = if (selectedTab(tabDelegate) == 3) FontWeight.Bold else FontWeight.Normal
        Text(
            modifier = with(scope) {
                // The expired label is constrained against usedLabel, mirroring the unused label
                // on the other side.
                Modifier.constrainAs(expiredLabel, remember(usedLabel) { ExpiredLabelConstraint(usedLabel) })
            },
            text = "已过期",
            color = expiredTextColor,
            fontSize = 15.sp,
            fontWeight = expiredWeight,
            lineHeight = 15.sp
        )

        // Tap targets for the tabs that are not selected
        if (selectedTab(tabDelegate) != 1) {
            // A tap box exists only for tabs that are not selected, so tapping the current tab has
            // no target. Each box is 100dp wide, fills the available height and is positioned from
            // its label.
            Box(
                with(scope) {
                    Modifier
                        .fillMaxHeight()
                        .width(100.dp)
                        .constrainAs(unusedTab, remember(unusedLabel) { UnusedTabConstraint(unusedLabel) })
                }
                    .clickable { vm.tab.intValue = 1 }
            )
        }
        // Tapping sets vm.tab to 2. Whether the header changes depends on how tabDelegate follows
        // vm.tab.
        if (selectedTab(tabDelegate) != 2) {
            Box(
                with(scope) {
                    Modifier
                        .fillMaxHeight()
                        .width(100.dp)
                        .constrainAs(usedTab, remember(usedLabel) { UsedTabConstraint(usedLabel) })
                }
                    .clickable { vm.tab.intValue = 2 }
            )
        }
        // The tap target for tab 3 is positioned from expiredLabel.
        if (selectedTab(tabDelegate) != 3) {
            Box(
                with(scope) {
                    Modifier
                        .fillMaxHeight()
                        .width(100.dp)
                        .constrainAs(expiredTab, remember(expiredLabel) { ExpiredTabConstraint(expiredLabel) })
                }
                    .clickable { vm.tab.intValue = 3 }
            )
        }
        // SideEffect runs after each successful composition. Keying remember on scope and channel
        // reuses one ConstraintSideEffect while both stay the same, and the start and end states
        // are shared with it by reference.
        SideEffect(
            effect = remember(scope, channel) {
                ConstraintSideEffect(
                    scope,
                    start,
                    end,
                    channel
                )
            }
        )
    }
}
