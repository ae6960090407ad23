/*
 * Collects pairs of player index and troupe into the matching setup slot, and marks a troupe as
 * too big when it has more characters than the current player count allows.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.zensavex.lunachron.Troupe
import kotlinx.coroutines.flow.FlowCollector

internal class OfflineSetupUIPlayerTroupeCollector(
    private val slots: SnapshotStateList<SlotData>,
    private val playerCount: MutableIntState,
) : FlowCollector<Pair<Int, Troupe>> {
    override suspend fun emit(value: Pair<Int, Troupe>) {
        val (playerIndex, troupe) = value
        // Pairs whose index lies past the slot list are ignored and do not grow it.
        if (playerIndex >= slots.size) return
        val max = maxCharsForCount(playerCount.intValue)
        slots[playerIndex] = if (troupe.characterIds.size <= max) SlotData(troupe) else SlotData(troupe, isTooBig = true)
    }
}
