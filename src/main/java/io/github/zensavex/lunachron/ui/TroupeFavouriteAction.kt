/*
 * Asks the view model to toggle a troupe's favourite flag, passing only the troupe's id in the
 * event rather than the whole object.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Troupe

internal class TroupeFavouriteAction(
    private val viewModel: CharacterViewModel,
    private val troupe: Troupe
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onEvent(CharacterEvent.ToggleTroupeFavourite(troupe.id))
    }
}
