/*
 * Places a constraint layout's children by handing the measured placeables to the measurer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.integral.v

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class MyIntegralDetailConstraintPlacement(val measurer: Measurer2, val measurables: List<Measurable>, val placeableMap: MutableMap<Measurable, Placeable>): (Placeable.PlacementScope) -> Unit {
    /**
     * performLayout is a Measurer2 extension, so with(measurer) brings it into scope for this
     * placement scope.
     */
    override fun invoke(scope: Placeable.PlacementScope) = with(measurer) { scope.performLayout(measurables, placeableMap) } }
