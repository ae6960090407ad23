/*
 * Renders one selectable upgrade row of a lazy list and derives its selected state from the id
 * set. Its UpgradeSelectionToggle reports the changed set through onSelectionChange.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.github.zensavex.lunachron.UpgradeCard

internal class UpgradeManagementRowItem(
    private val items: List<UpgradeCard>,
    private val selectedIds: Set<Int>,
    private val atMax: Boolean,
    private val onSelectionChange: (Set<Int>) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val upgrade = items[index]
        val isSelected = upgrade.id in selectedIds
        // A selected row stays toggleable at the limit so it can still be removed. For example,
        // atMax true and not selected gives canSelect false.
        val canSelect = isSelected || !atMax
        val onToggle = remember(canSelect, selectedIds, isSelected, upgrade, onSelectionChange) {
            UpgradeSelectionToggle(canSelect, selectedIds, isSelected, upgrade, onSelectionChange)
        }
        UpgradeRow(
            upgrade = upgrade,
            isSelected = isSelected,
            isEnabled = true,
            canSelect = canSelect,
            incompatibilityReason = "",
            onToggle = onToggle,
        )
    }
}
