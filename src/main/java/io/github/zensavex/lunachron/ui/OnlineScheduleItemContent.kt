/*
 * Renders one row of the schedule rounds list. The item at the given index is split into a round
 * number and its pairings, and drawn inside a full-width card whose colour marks the campaign's
 * current round. The round's expand state and the event callback are passed on to
 * OnlineScheduleRoundCardContent.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

// Item content of the schedule rounds list: one card per round, highlighted for the current round.
internal class OnlineScheduleItemContent(
    private val items: List<Pair<Int, Map<String, ScheduledParty>>>,
    private val campaign: OnlineCampaignDetail,
    private val theme: AppThemeProperties,
    private val expandedRounds: MutableState<Set<Int>>,
    private val showCurrentRoundScores: Boolean,
    private val isHost: Boolean,
    private val onEvent: (CampaignUiEvent) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie in 0 until items.size, or the list lookup throws.
        val (roundNumber, pairings) = items[index]
        // A round counts as expanded only while its number is in the shared expandedRounds set;
        // for example, the set {1, 3} expands rounds 1 and 3.
        val expanded = roundNumber in expandedRounds.value
        val isCurrent = roundNumber == campaign.currentRound
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = theme.cardShape,
            colors = CardDefaults.cardColors(
                containerColor = if (isCurrent) {
                    // The current round gets a primary container tint at 30% alpha, and every
                    // other round uses the plain surface variant.
                    MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                },
            ),
        ) {
            // Pairings are sorted by their party key string, so keys "b" and "a" arrive in the
            // order a, b. expandedRounds is handed down as the MutableState itself, not as its
            // current value.
            OnlineScheduleRoundCardContent(
                expanded, roundNumber, expandedRounds, isCurrent, pairings.entries.sortedWith(OnlineScheduleEntryKeyComparator()),
                campaign, showCurrentRoundScores, isHost, onEvent,
            )
        }
    }
}
