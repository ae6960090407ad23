/*
 * Renders one campaign player as a card in a lazy list and finds that player's troupe among the
 * given troupes by ID. Each call reads the player at the given index, then passes it, the troupe
 * and both callbacks to CampaignPlayerCard inside a themed card.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

class CampaignPlayerItem(
    private val items: List<io.github.zensavex.lunachron.CampaignPlayer>,
    private val troupes: List<io.github.zensavex.lunachron.Troupe>,
    private val theme: AppThemeProperties,
    private val onSelectTroupeForPlayer: (String) -> Unit,
    private val onPlayerRemoved: (io.github.zensavex.lunachron.CampaignPlayer) -> Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        val player = items[index]
        // This is null when no troupe has the player's troupeId, and that null is passed on
        // unchanged.
        val troupe = troupes.find { it.id == player.troupeId }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = theme.cardShape,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            CampaignPlayerCard(onSelectTroupeForPlayer, player, onPlayerRemoved, troupe)
        }
    }
}
