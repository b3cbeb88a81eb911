/*
 * Snapshots a ConstraintLayoutScope's constraints after composition as a reusable function object:
 * the first run seeds start and end with one set, and every later run offers the new set to the
 * channel. The suppressed checks allow the library-internal RawConstraintSet and containerObject.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.integral.v

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

internal class ConstraintSetSnapshotAction(val scope: ConstraintLayoutScope, val start: MutableState<RawConstraintSet?>, val end: MutableState<RawConstraintSet?>, val channel: Channel<RawConstraintSet>) : () -> Unit  {
    override fun invoke() {
        // Cloned so the set keeps this pass's constraints even when the scope is reset later.
        val current = RawConstraintSet(scope.containerObject.clone())
        // Once both sets are seeded, later sets are handed over through the channel
        if (start.value != null && end.value != null) {
            // trySend never suspends, and its result is ignored.
            channel.trySend(current)
            return
        }
        // The first set seeds both start and end.
        start.value = current
        // end gets the very object just stored in start.
        end.value = start.value
    }
}
