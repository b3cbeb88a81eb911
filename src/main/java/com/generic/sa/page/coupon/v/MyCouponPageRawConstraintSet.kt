/*
 * Runs as a callback that snapshots the ConstraintLayoutScope's container constraints into a new
 * RawConstraintSet each time it is invoked, then decides where the snapshot goes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.coupon.v

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

class MyCouponPageRawConstraintSet(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override operator fun invoke() {
        // The cloned container keeps this snapshot apart from later changes the scope makes.
        val set = RawConstraintSet(scope.containerObject.clone())
        // If either state is null, both receive this same snapshot object.
        if (start.value == null || end.value == null) {
            start.value = set
            end.value = start.value
        } else {
            // trySend does not suspend; if the channel cannot accept the set, it is not delivered.
            channel.trySend(set)
        }
    }
}
