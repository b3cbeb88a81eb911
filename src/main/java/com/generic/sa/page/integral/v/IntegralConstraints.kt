/*
 * Supplies the constraint blocks and tap actions of the points detail tabs and of one points entry
 * row. The income and expense labels split the width. Each has a 32 by 1 dp underline at its
 * bottom and a tap area centred on it, and the tap actions switch isIncome. The side-effect
 * helpers snapshot the scope's constraints after composition, seeding start and end once and then
 * sending later sets to a channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.integral.v

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import com.generic.sa.page.integral.vm.IntegralViewModel
import kotlinx.coroutines.channels.Channel

// The constraints and actions of MyIntegralDetailPage and OutItem, for their expanded copies.

private fun gradientTitleConstraint(tab: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    centerHorizontallyTo(tab)
    bottom.linkTo(tab.bottom)
    height = Dimension.value(1.dp)
    width = Dimension.value(32.dp)
}

fun gradientTitleLeftConstraint(income: ConstrainedLayoutReference) = gradientTitleConstraint(income)

fun gradientTitleRightConstraint(expense: ConstrainedLayoutReference) = gradientTitleConstraint(expense)

/**
 * Income and expense link to each other, so each label is centred in its share between the parent
 * edges.
 */
fun myIncomeConstraint(expense: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    centerVerticallyTo(parent)
    start.linkTo(parent.start)
    end.linkTo(expense.start)
}

fun myExpenseConstraint(income: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    centerVerticallyTo(parent)
    start.linkTo(income.end)
    end.linkTo(parent.end)
}

private fun tapConstraint(tab: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    centerVerticallyTo(parent)
    centerHorizontallyTo(tab)
}

fun incomeTapConstraint(income: ConstrainedLayoutReference) = tapConstraint(income)

fun expenseTapConstraint(expense: ConstrainedLayoutReference) = tapConstraint(expense)

/**
 * Writes the flag to both the view model and the caller's state; nothing else here keeps the two
 * equal.
 */
fun incomeTapAction(vm: IntegralViewModel, isIncome: MutableState<Boolean>): () -> Unit = {
    vm.isIncome.value = true
    isIncome.value = true
}

fun expenseTapAction(vm: IntegralViewModel, isIncome: MutableState<Boolean>): () -> Unit = {
    vm.isIncome.value = false
    isIncome.value = false
}

internal fun constraintSetSideEffect(
    scope: ConstraintLayoutScope,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    channel: Channel<RawConstraintSet>,
): () -> Unit = ConstraintSetSnapshotAction(scope, start, end, channel)

/**
 * An entry row puts the title 8dp below the top, the date 8dp above the bottom, the icon 15dp from
 * the end and the value 8dp before the icon.
 */
val outItemTitleConstraint: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top, 8.dp)
    start.linkTo(parent.start)
}

val outItemDateConstraint: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom, 8.dp)
    start.linkTo(parent.start)
}

val outItemIconConstraint: ConstrainScope.() -> Unit = {
    centerVerticallyTo(parent)
    end.linkTo(parent.end, 15.dp)
}

fun outItemValueConstraint(icon: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    centerVerticallyTo(parent)
    end.linkTo(icon.start, 8.dp)
}

/** Like ConstraintSetSnapshotAction, for states and a channel of any type. */
fun outItemConstraintSideEffect(
    scope: ConstraintLayoutScope,
    start: MutableState<Any?>,
    end: MutableState<Any?>,
    channel: Channel<Any>,
): () -> Unit = {
    val current = RawConstraintSet(scope.containerObject.clone())
    if (start.value != null && end.value != null) {
        channel.trySend(current)
    } else {
        // Both states receive the same set object.
        start.value = current
        end.value = current
    }
}
