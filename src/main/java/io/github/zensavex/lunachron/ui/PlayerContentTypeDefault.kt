/*
 * Supplies a content-type function that returns null for every tournament player.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.TournamentPlayer

internal object PlayerContentTypeDefault : (TournamentPlayer) -> Any? {
    override fun invoke(player: TournamentPlayer) = null
}
