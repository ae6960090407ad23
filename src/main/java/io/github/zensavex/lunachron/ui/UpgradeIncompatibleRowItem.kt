/*
 * Renders one upgrade row of a lazy list as locked: not selected, disabled and unselectable. The
 * row shows a reason computed from the upgrade and the character.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.UpgradeCard

internal class UpgradeIncompatibleRowItem(
    private val items: List<UpgradeCard>,
    private val character: Character,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val upgrade = items[index]
        val reason = upgradeIncompatibilityReason(upgrade, character)
        // The no-op handler is a singleton, so remembering it keeps the same instance across
        // recompositions.
        val onToggle = remember { UpgradeIncompatibleClick }
        UpgradeRow(
            upgrade = upgrade,
            isSelected = false,
            isEnabled = false,
            canSelect = false,
            incompatibilityReason = reason,
            onToggle = onToggle,
        )
    }
}
