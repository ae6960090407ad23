/*
 * Applies troupe-created events to the setup slot the event names, and ignores every other event
 * type as well as events with no player index. The character limit is read from the current player
 * count each time an event arrives.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.zensavex.lunachron.CharacterViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class OfflineSetupUITroupeEventCollector(
    private val slots: SnapshotStateList<SlotData>,
    private val playerCount: MutableIntState,
) : FlowCollector<CharacterViewModel.UiEvent> {
    override suspend fun emit(value: CharacterViewModel.UiEvent) {
        if (value !is CharacterViewModel.UiEvent.TroupeCreated) return
        val playerIndex = value.playerIndex ?: return
        // Indexes past the current slot list are dropped, as in OfflineSetupUIPlayerTroupeCollector.
        if (playerIndex < 0 || playerIndex >= slots.size) return
        // A tournament-list troupe never fills a slot here, so the slot keeps its previous value.
        if (value.troupe.isTournamentList) return
        val max = maxCharsForCount(playerCount.intValue)
        slots[playerIndex] = if (value.troupe.characterIds.size <= max) SlotData(value.troupe) else SlotData(value.troupe, isTooBig = true)
    }
}
