/*
 * Renders one row of a lazy list whose entries are groups of players, as two equal-width cards
 * side by side. The first player fills the left card, marked as the top slot. A second player, if
 * present, fills the right card as the other slot. Otherwise a spacer keeps the first card at half
 * width.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class CardDrawItemContent(
    private val items: List<List<CampaignPlayer>>,
    private val machinations: List<io.github.zensavex.lunachron.CampaignMachination>,
    private val campaign: Campaign,
    private val theme: AppThemeProperties
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
            // Each group must hold at least one player, because pair[0] is read without a check;
            // players after the second are never shown.
            val pair = items[index]
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Player 1 (Left, Top slot)
                CardDrawPlayerCard(
                    player = pair[0],
                    machinations = machinations,
                    allPlayers = campaign.players,
                    isTopSlot = true,
                    theme = theme,
                    modifier = Modifier.weight(1f)
                )
                
                if (pair.size > 1) {
                    CardDrawPlayerCard(
                        player = pair[1],
                        machinations = machinations,
                        allPlayers = campaign.players,
                        isTopSlot = false,
                        theme = theme,
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    // The weighted spacer takes the empty right half, so a one-player row lines up
                    // with the two-player rows above it.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
    }
}
