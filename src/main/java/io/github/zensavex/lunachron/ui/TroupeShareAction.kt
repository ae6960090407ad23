/*
 * Builds a share code for a troupe and passes it, with the troupe name, to shareTroupe.
 */
package io.github.zensavex.lunachron.ui

import android.content.Context

import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Troupe

internal class TroupeShareAction(
    private val troupe: Troupe,
    private val viewModel: CharacterViewModel,
    private val state: CharacterState,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        // Only ids other than -1 get a code generated from the state's characters and upgrade
        // cards; id -1 shares a fixed literal.
        val shareCode = if (troupe.id != -1) {
            viewModel.generateFullShareCode(
                troupe,
                state.characters,
                state.upgradeCards
            )
        } else {
            "DUMMY_CODE"
        }
        shareTroupe(context, troupe.troupeName, shareCode)
    }
}
