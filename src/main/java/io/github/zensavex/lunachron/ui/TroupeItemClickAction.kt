/*
 * Decides what a tap on a troupe row does: it picks the troupe in selection mode when valid, and
 * otherwise opens it for editing.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Troupe

internal class TroupeItemClickAction(
    private val selectionMode: Boolean,
    private val isValid: Boolean,
    private val onTroupeSelected: (Troupe) -> Unit,
    private val troupe: Troupe,
    private val viewModel: CharacterViewModel,
    private val onEditTroupe: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // In selection mode an invalid troupe opens the editor instead of being picked, even with
        // id -1.
        if (selectionMode) {
            if (isValid) {
                onTroupeSelected(troupe)
            } else {
                viewModel.onEvent(CharacterEvent.EditTroupe(troupe))
                onEditTroupe()
            }
        } else if (troupe.id != -1) {
            viewModel.onEvent(CharacterEvent.EditTroupe(troupe))
            onEditTroupe()
        }
    }
}
