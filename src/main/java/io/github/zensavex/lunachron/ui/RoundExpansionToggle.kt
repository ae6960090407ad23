/*
 * Click handler that toggles one round's number in the shared expanded-rounds set, the same toggle
 * as the history card's inline click.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState

import io.github.zensavex.lunachron.CampaignRound

internal class RoundExpansionToggle(
    private val isExpanded: Boolean,
    private val round: CampaignRound,
    private val expandedRounds: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        // The direction comes from the captured isExpanded, not from a fresh lookup in the set.
        setHistoryTabExpandedRounds(expandedRounds, if (isExpanded) historyTabExpandedRounds(expandedRounds) - round.roundNumber else historyTabExpandedRounds(expandedRounds) + round.roundNumber)
    }
}
