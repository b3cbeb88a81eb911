/*
 * Supplies the placement step of a custom layout. When invoked with a PlacementScope, it delegates
 * to Measurer2.performLayout, passing along the measurables and the Placeable map held from
 * construction.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.coupon.v

import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

import androidx.compose.ui.layout.Measurable

/**
 * 游戏优惠券项的自定义布局定位器
 *
 * 该类负责在布局过程中将组件按照约束条件进行定位，
 * 通过Measurer2对象和Placeable映射表完成最终的布局放置。
 */
class GameCouponItemLayout(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * 布局执行入口方法
     *
     * 该方法被布局系统调用，用于完成组件的最终放置操作。
     * 它接收一个PlacementScope作用域，通过委托给measurer.performLayout
     * 方法来完成实际的布局工作。
     */
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // performLayout is an extension inside Measurer2, so with(measurer) is needed to call it
        // on the placement scope; the map is passed through untouched.
        with(measurer) { placementScope.performLayout(measurables, placeableMap) }
    }
}
