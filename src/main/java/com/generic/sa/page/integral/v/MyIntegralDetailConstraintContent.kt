/*
 * Supplies the content of a two-tab ConstraintLayout header: income and expense labels in a spread
 * horizontal chain, a gradient line under the selected tab and a 100 dp tap area over the other
 * one. isLeftState picks the selected tab and, with it, bold weight and colour C2 versus C9. Each
 * composition records itself in contentTracker and compositionSource and rebuilds references from
 * a reset scope. After composition, a side effect passes the start and end constraint sets to the
 * channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.integral.v

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.generic.sa.page.integral.vm.IntegralViewModel
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9

import kotlinx.coroutines.channels.Channel

internal class MyIntegralDetailConstraintContent(val contentTracker: MutableState<Unit>, val compositionSource: Ref<CompositionSource>, val scope: ConstraintLayoutScope, val channel: Channel<RawConstraintSet>, val start: MutableState<RawConstraintSet?>, val end: MutableState<RawConstraintSet?>, val vm: IntegralViewModel, val isLeftState: MutableState<Boolean>): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Writing the tracker on every composition lets whatever reads it see that the content was
        // recomposed.
        contentTracker.value = Unit
        // Only an Unknown source is changed to Content, so a value set elsewhere is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting first makes createRefs return the same six references on each recomposition,
        // which keeps the remember keys below stable.
        scope.reset()
        // Each pass gives a composable to only one of ref3/ref4 and one of ref5/ref6, depending on
        // the selected tab.
        val (ref1, ref2, ref3, ref4, ref5, ref6) = scope.createRefs()
        scope.createHorizontalChain(ref1, ref2, chainStyle = ChainStyle.Spread)
        // The line follows the selected label: ref5 is constrained through ref1 on the income
        // side, ref6 through ref2 on the expense side.
        if (isLeftState.value) {
            val lineConstraint = remember(ref1) {
                gradientTitleLeftConstraint(ref1)
            }
            GradientTitleLine(with(scope) { Modifier.constrainAs(ref5, lineConstraint) })
        } else {
            val lineConstraint = remember(ref2) {
                gradientTitleRightConstraint(ref2)
            }
            GradientTitleLine(with(scope) { Modifier.constrainAs(ref6, lineConstraint) })
        }
        Text("我的收入", with(scope) { Modifier.constrainAs(ref1, remember(ref2) {
            myIncomeConstraint(ref2)
        }) }, if (isLeftState.value) C2 else C9, 15.sp, fontWeight = if (isLeftState.value) FontWeight.Bold else FontWeight.Normal, lineHeight = 15.sp)
        Text("我的支出", with(scope) { Modifier.constrainAs(ref2, remember(ref1) {
            myExpenseConstraint(ref1)
        }) }, if (!isLeftState.value) C2 else C9, 15.sp, fontWeight = if (!isLeftState.value) FontWeight.Bold else FontWeight.Normal, lineHeight = 15.sp)
        // Invisible tap target over the tab that is not selected
        if (!isLeftState.value) {
            // The target fills the parent's height and is constrained through ref1, and its click
            // handler is built from vm and isLeftState.
            Box(modifier = with(scope) { Modifier.fillMaxHeight().width(100.dp).constrainAs(ref3, remember(ref1) {
                incomeTapConstraint(ref1)
            }) }.clickable(onClick = remember(vm) {
                incomeTapAction(vm, isLeftState)
            }))
        } else {
            Box(modifier = with(scope) { Modifier.fillMaxHeight().width(100.dp).constrainAs(ref4, remember(ref2) {
                expenseTapConstraint(ref2)
            }) }.clickable(onClick = remember(vm) {
                expenseTapAction(vm, isLeftState)
            }))
        }
        // Keyed on scope and channel, the callback survives recompositions, and SideEffect runs it
        // after every successful composition.
        SideEffect(remember(scope, channel) {
            constraintSetSideEffect(scope, start, end, channel)
        })
    }
}
