/*
 * Copies the selection, flips this upgrade's id in the copy and passes the new set to
 * onSelectionChange. When canSelect is false, the click is ignored.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.UpgradeCard

internal class UpgradeSelectionToggle(
    private val canSelect: Boolean,
    private val selectedIds: Set<Int>,
    private val isSelected: Boolean,
    private val upgrade: UpgradeCard,
    private val onSelectionChange: (Set<Int>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (canSelect) {
            val newSet = selectedIds.toMutableSet()
            if (isSelected) newSet.remove(upgrade.id) else newSet.add(upgrade.id)
            onSelectionChange(newSet)
        }
    }
}
