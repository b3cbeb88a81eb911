/*
 * Serves as a layout's placement lambda: when the placement scope invokes it, the ConstraintLayout
 * measurer positions every measurable from its solved constraints, using the placeables looked up
 * in the shared map. The suppressed checks allow the library-internal Measurer2.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.generic.sa.page.integral.v

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

internal class OutItemPlacement constructor(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>
) : (Placeable.PlacementScope) -> Unit {
    /**
     * Placement is left entirely to the measurer; placeableMap must already hold the measured
     * placeables.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) { scope.performLayout(measurables, placeableMap) }
    }
}
