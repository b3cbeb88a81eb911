/*
 * Lays out one list row inside a ConstraintLayout scope: a title, a timestamp, a fixed-size icon
 * and a bold value, each placed by an outItem constraint value. Each invocation first writes the
 * tracker state and, if the source is still Unknown, marks it as Content. Then it clears the scope
 * and creates four fresh refs. After a successful composition, a remembered side effect passes the
 * scope, the start and end states and the channel to outItemConstraintSideEffect.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.integral.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.generic.sa.R
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C277
import com.generic.sa.ui.theme.C9

import kotlinx.coroutines.channels.Channel

/**
 * Implements the composable function type, so an instance can be passed anywhere composable
 * content is expected.
 */
internal class OutItemContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Any>,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Writes the tracker on every invocation; the stored value is always Unit.
        contentTracker.value = Unit
        // Only promotes Unknown to Content; any other recorded source stays as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        with(scope) {
            // Clears the refs and helpers from the previous pass, so the createRefs call below
            // hands out refs in the same order each time.
            reset()
            // Destructuring takes the first four refs; this order fixes which ref each element
            // below gets.
            val (title, time, value, icon) = createRefs()

            Text(
                text = "游戏兑换",
                modifier = Modifier.constrainAs(title, outItemTitleConstraint),
                color = C2,
                fontSize = 14.sp
            )

            Text(
                text = "2021-04-06 10:45:59",
                modifier = Modifier.constrainAs(time, outItemDateConstraint),
                color = C9,
                fontSize = 12.sp
            )

            Image(
                painter = painterResource(id = R.mipmap.integral),
                contentDescription = "",
                modifier = Modifier
                    .size(20.dp)
                    .constrainAs(icon, outItemIconConstraint),
                contentScale = ContentScale.FillBounds
            )

            // The value's constraint depends on the icon ref, so it is rebuilt only when that ref
            // changes.
            val constraint = remember(icon) { outItemValueConstraint(icon) }
            Text(
                text = "-5",
                modifier = Modifier.constrainAs(value, constraint),
                color = C277,
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold
            )

            // Keyed on scope and channel only, so the effect object survives recompositions in
            // which those two are unchanged.
            SideEffect(remember(scope, channel) {
                outItemConstraintSideEffect(scope, start, end, channel)
            })
        }
    }
}
