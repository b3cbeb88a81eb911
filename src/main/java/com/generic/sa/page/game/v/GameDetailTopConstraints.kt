/*
 * Builds a row with a currency sign, an amount, a coupon count and a claim link inside a
 * ConstraintLayout scope, and passes each recomposition's constraints to an animation pipeline.
 * Each run sets the trigger state, marks the composition source, clears the scope, then creates
 * four refs and places the texts against the parent and each other. After the composition is
 * applied, a SideEffect copies the scope's constraint container. The first copy sets both the
 * start and end states, and every later copy is offered on the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.game.v

import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.generic.sa.page.main.game.m.GameData

import kotlinx.coroutines.channels.Channel

/**
 * The state holders must survive recompositions, because the SideEffect treats non-null start and
 * end states as the sign that the first run is over. Missing data shows as zeros: with a null
 * gameData the row reads ￥0 and 共0张. A count of 3 is converted to Float and truncated to Int, so
 * it shows 共3张.
 */
@Composable
private fun ConstraintLayoutScope.GameDetailTopConstraints(
    animTrigger: MutableState<Unit>,
    compositionSourceRef: Ref<CompositionSource>,
    channel: Channel<RawConstraintSet>,
    startState: MutableState<RawConstraintSet?>,
    endState: MutableState<RawConstraintSet?>,
    gameData: MutableState<GameData?>
) {
    // 写入Unit，标记内容已重组
    animTrigger.value = Unit
    // 当composition的状态未知时，将其设置为Content
    if (compositionSourceRef.value == CompositionSource.Unknown) {
        compositionSourceRef.value = CompositionSource.Content
    }
    // 重置约束作用域
    reset()
    // 创建布局引用
    val (currency, ch, coupon, go) = createRefs()

    // 使用Text组件显示文本"￥"
    Text(text = "￥", modifier = Modifier.constrainAs(currency) {
        // 将当前节点的开始边缘链接到父节点的开始边缘，并添加16个dp的边距
        start.linkTo(parent.start, margin = 16.dp)
        // 将当前节点的基线链接到ch节点的基线
        baseline.linkTo(ch.baseline)
    }, color = Color(0xFFFC1E3E), fontSize = 12.sp)

    // 再次使用Text组件显示文本，文本内容为couponAmount值，缺省为0
    Text(text = "${(gameData.value?.couponAmount ?: 0)}", modifier = Modifier.constrainAs(ch) {
        // 将当前节点的开始边缘链接到currency节点的结束边缘
        start.linkTo(currency.end)
        // 将当前节点与垂直方向的中心链接到父节点的中心
        centerVerticallyTo(parent)
    }, color = Color(0xFFFC1E3E), fontSize = 18.sp, fontWeight = FontWeight.Bold)

    // 再次使用Text组件显示文本，文本内容为"共"加上couponNum值再加上"张"
    Text(text = "共${(gameData.value?.couponNum ?: 0).toFloat().toInt()}张", modifier = Modifier.constrainAs(coupon) {
        // 将当前节点的开始边缘链接到ch节点的结束边缘，并添加8个dp的边距
        start.linkTo(ch.end, margin = 8.dp)
        // 将当前节点与垂直方向的中心链接到父节点的中心
        centerVerticallyTo(parent)
    }, color = Color(0xFFFF4568), fontSize = 12.sp)

    // 使用Text组件显示文本"去领券 > "
    Text(text = "去领券 > ", modifier = Modifier.constrainAs(go) {
        // 将当前节点的结束边缘链接到父节点的结束边缘，并添加16个dp的边距
        end.linkTo(parent.end, margin = 16.dp)
        // 将当前节点与垂直方向的中心链接到父节点的中心
        centerVerticallyTo(parent)
    }, color = Color(0xFFFF4568), fontSize = 12.sp)

    // 创建一个副作用，在每次composition成功后被调用
    SideEffect {
        // 将当前的containerObject克隆出来，创建一个新的RawConstraintSet
        val nextSet = RawConstraintSet(containerObject.clone())

        // 如果已经有startState和endState，发送当前的RawConstraintSet，开始动画
        if (startState.value != null && endState.value != null) {
            // trySend never suspends; if the channel cannot accept the set, the snapshot is
            // dropped and the failure result is ignored.
            channel.trySend(nextSet)
        }
        // 如果是第一次composition，将当前的RawConstraintSet存储到startState和endState
        else {
            startState.value = nextSet
            // Start and end hold the same snapshot, so there is nothing to animate yet; after this
            // both are non-null and later runs take the send branch.
            endState.value = startState.value
        }
    }
}
