/*
 * Forwards each layout position report to onTargetPositioned unchanged.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.ui.layout.LayoutCoordinates

internal class TroupeTargetPositionAction(
    private val onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    private val isFirstTroupe: Boolean
) : Function2<String, LayoutCoordinates, Unit> {
    override fun invoke(name: String, coords: LayoutCoordinates) {
        onTargetPositioned(name, coords)
        // The first troupe also registers an indexed target
        if (isFirstTroupe) {
            // For example, a target named "edit" is reported a second time as "edit0" with the
            // same coordinates.
            onTargetPositioned("${name}0", coords)
        }
    }
}
