/*
 * Sends an EditTroupe event carrying the troupe to the view model, and only after that calls the
 * onEditTroupe callback supplied by the list.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Troupe

internal class TroupeEditAction(
    private val viewModel: CharacterViewModel,
    private val troupe: Troupe,
    private val onEditTroupe: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onEvent(CharacterEvent.EditTroupe(troupe))
        onEditTroupe()
    }
}
