/*
 * Passes the received VP map, with the campaign and game, to the view model to record the result.
 * It then removes idx from the shared editing set, which takes that game out of editing.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignGame
import io.github.zensavex.lunachron.CharacterViewModel

internal class GamesTabRecordResult(
    private val viewModel: CharacterViewModel,
    private val campaign: Campaign,
    private val game: CampaignGame,
    private val idx: Int,
    private val editingGameIndices: MutableState<Set<Int>>
) : (Map<String, Int>) -> Unit {
    override fun invoke(vpMap: Map<String, Int>) {
                viewModel.recordCampaignGameResultWithVP(campaign, game, vpMap)
                // Runs after the record call, and removing an index that is not in the set leaves
                // the set unchanged.
                editingGameIndices.value = editingGameIndices.value - idx
    }
}
