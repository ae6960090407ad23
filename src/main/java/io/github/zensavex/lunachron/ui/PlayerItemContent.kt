/*
 * Renders the tournament player row at a given index and wires its click, troupe-selection and
 * removal callbacks to small action objects. A name click writes the player's id and name into two
 * shared state holders, one for the pending edit and one for the draft name. A troupe pick calls
 * the supplied callback with the player's device id, and the removal action is built from the view
 * model and the player.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.TournamentPlayer
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

/**
 * Renders one player row; the list's item lambda calls it with its receiver as the scope
 * parameter (an instance passed as itemContent would lack the Compose Function4 bridge).
 */
internal class PlayerItemContent(
    private val items: List<TournamentPlayer>,
    private val state: CharacterState,
    private val theme: AppThemeProperties,
    private val onSelectTroupeForManual: (String) -> Unit,
    private val viewModel: CharacterViewModel,
    private val playerToEditName: MutableState<Pair<String, String>?>,
    private val newManualName: MutableState<String>,
) {
    /**
     * Must run in a composable context, because each action below is created through remember and
     * kept for this row.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be a valid position in items.
        val player = items[index]
        // The row is marked as the local user's when its device id equals the state's; onClick is
        // remembered without keys, so the row keeps the handler it first built.
        TournamentPlayerItem(
            player = player,
            isMe = player.deviceId == state.deviceId,
            theme = theme,
            isHost = state.isTournamentHost,
            onClick = remember { PlayerNameEditHandler(playerToEditName, newManualName) },
            onSelectTroupe = remember(onSelectTroupeForManual, player) {
                // This action is rebuilt only when the callback or the player changes, so
                // recompositions with equal inputs reuse it.
                SelectManualTroupeAction(
                    onSelectTroupeForManual = onSelectTroupeForManual,
                    player = player
                )
            },
            onRemove = remember(viewModel, player) {
                // Keyed on the view model and the player, so a new player gets a removal action
                // bound to that player.
                RemoveTournamentPlayerAction(
                    viewModel = viewModel,
                    player = player
                )
            }
        )
    }
}
