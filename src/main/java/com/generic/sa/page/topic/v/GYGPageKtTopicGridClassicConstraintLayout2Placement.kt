package com.generic.sa.page.topic.v

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

@Suppress("SYNTHETIC_PROPERTY_WITHOUT_JAVA_ORIGIN", "FunctionName")
class `GYGPageKt$TopicGridClassic$$inlined$ConstraintLayout$2$1`(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>,
) : Function1<Placeable.PlacementScope, Unit> {
    /**
     * Placement is delegated entirely to measurer, which uses the placeable already measured for
     * each measurable.
     */
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables, placeableMap)
    }
}
