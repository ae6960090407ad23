/*
 * Draws one row of the machinations list with MachinationCard, and gives it a delete callback.
 * Deleting saves the current round's list without this entry by calling saveMachinations, so the
 * saved list is built from currentRoundMachinations and not from items.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignMachination
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

class MachinationsTabItemContent(
    private val items: List<CampaignMachination>,
    private val campaign: Campaign,
    private val theme: AppThemeProperties,
    private val viewModel: CharacterViewModel,
    private val currentRoundMachinations: List<CampaignMachination>
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val machination = items[index]
        // Removal is by equality, so every entry equal to this one is dropped. The remember keys
        // rebuild the callback whenever any of the four inputs changes.
        val onDelete =
            remember<() -> Unit>(campaign, viewModel, currentRoundMachinations, machination) {
                { saveMachinations(campaign, viewModel, currentRoundMachinations.filter { m -> m != machination }) }
            }
        MachinationCard(machination = machination, campaign = campaign, theme = theme, onDelete = onDelete)
    }
}
