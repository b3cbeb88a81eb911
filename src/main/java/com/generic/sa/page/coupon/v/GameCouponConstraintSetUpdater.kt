/*
 * Turns the ConstraintLayout scope's current container into a RawConstraintSet each time it is
 * invoked. It runs as a post-composition side effect. The first run seeds both the start and end
 * states with that set, and every later run sends the new set through the channel instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.coupon.v

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

/**
 * 约束布局作用域更新器
 *
 * 该类负责在约束布局组合完成后更新约束集。
 * 接收约束布局作用域、状态对象以及通道，
 * 每次执行时重新生成约束集并更新相应状态。
 */
class GameCouponConstraintSetUpdater(
    /**
     * 约束布局作用域，用于访问约束布局的相关方法和属性
     */
    private val scope: ConstraintLayoutScope,
    /**
     * 起始约束集状态对象
     */
    private val start: MutableState<RawConstraintSet?>,
    /**
     * 结束约束集状态对象
     */
    private val end: MutableState<RawConstraintSet?>,
    /**
     * 通道对象，用于在已有约束集时发送新的约束集
     */
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {

    /**
     * 实现接口方法，作为组合后的副作用被调用
     */
    override fun invoke() {
        // 如果状态集不为空，就需要更新，否则为初版数据，需要初始化
        val constraintSet = RawConstraintSet(scope.containerObject.clone())
        // Both states are non-null only after the first run has seeded them, so this branch means
        // the layout is already initialised.
        if (start.value != null && end.value != null) {
            // trySend does not suspend, which suits this non-suspending callback, but its result
            // is ignored, so a set the channel cannot accept is lost.
            channel.trySend(constraintSet)
        } else {
            start.value = constraintSet
            // end is given the same instance as start, so both states begin with one identical
            // set.
            end.value = start.value
        }
    }
}
