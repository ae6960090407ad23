/*
 * Builds the games-tab card for one row, casting the item at that index to CampaignGame. Editing
 * state lives in the shared editingGameIndices set, keyed by list index. The save handler records
 * the result through the view model, then clears this index from that set.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignGame
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class GamesTabItemContent(
    private val items: List<Any>,
    private val campaign: Campaign,
    private val state: CharacterState,
    private val properties: AppThemeProperties,
    private val viewModel: CharacterViewModel,
    private val editingGameIndices: MutableState<Set<Int>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val game = items[index] as CampaignGame
        // An unplayed game is always editable; a played one only while its list index sits in the
        // editing set.
        val isEditable = !game.isPlayed || gamesTabEditingGameIndices(editingGameIndices).contains(index)
        val onEdit = remember(viewModel, campaign, game, editingGameIndices, index) { GamesTabRecordResult(viewModel, campaign, game, index, editingGameIndices) }
        val onCancel = remember(editingGameIndices, index) { GamesTabEditingAdd(index, editingGameIndices) }
        // Example: players [a, b, c] with droppedId b. If survivorWon is true this gives {b=0,
        // a=1, c=1} and ids [b]; if false, {b=0, a=6, c=6} and all three ids. A droppedId not
        // among playerIds is still written with 0.
        val onSaveResult = remember(game, viewModel, campaign, index, editingGameIndices) {
            { droppedId: String, survivorWon: Boolean ->
                val allPlayers = game.playerIds
                val coreOutVpIds = allPlayers.filter { it != droppedId }
                // The dropped player gets 0 VP; every other player gets 1 or 6 depending on the flag
                val finalVpMap = buildMap {
                    put(droppedId, 0)
                    coreOutVpIds.forEach { put(it, if (survivorWon) 1 else 6) }
                }
                val updatedPlayerIds = if (survivorWon) listOf(droppedId) else allPlayers
                viewModel.recordCampaignGameResultWithVP(
                    campaign,
                    game,
                    finalVpMap,
                    updatedPlayerIds,
                )
                // Clears the editing flag only after the result has been passed to the view model.
                setGamesTabEditingGameIndices(editingGameIndices, gamesTabEditingGameIndices(editingGameIndices) - index)
            }
        }
        GameMatchCard(game, campaign, state, isEditable, properties, onEdit, onCancel, onSaveResult)
    }
}
