/*
 * Serves as the placement step of a layout: once every measurable has a placeable in placeableMap,
 * calling it with a placement scope lets measurer position them all. The map must be filled before
 * invoke runs, because this class measures nothing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.topic.v

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

@Suppress("SYNTHETIC_PROPERTY_WITHOUT_JAVA_ORIGIN", "FunctionName")
class TopicGridClassicPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, Unit> {
    /**
     * Placement is delegated entirely to measurer, which uses the placeable already measured for
     * each measurable.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) { scope.performLayout(measurables, placeableMap) }
    }
}
