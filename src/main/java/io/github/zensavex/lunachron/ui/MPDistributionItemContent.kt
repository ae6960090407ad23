/*
 * Draws one player's card in the MP distribution list. It looks up the player's pending delta and
 * manual adjustment by id and hands their sum to the card content.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class MPDistributionItemContent(
    private val items: List<*>,
    private val pendingMpDeltas: Map<String, Int>,
    private val adjustments: SnapshotStateMap<String, Int>,
    private val theme: AppThemeProperties
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Every item must be a CampaignPlayer, or this cast throws.
        val player = items[i] as CampaignPlayer
        // A player missing from either map counts as zero.
        val delta = pendingMpDeltas[player.id] ?: 0
        val adj = adjustments[player.id] ?: 0
        ThemedCard(modifier = Modifier.fillMaxWidth()) {
            // Delta 3 and adjustment -1 give a total of 2. The adjustments map itself is passed
            // along too.
            MPDistributionCardContent(theme, delta + adj, player, delta, adjustments, adj)
        }
    }
}
