/*
 * Renders one slot of a lazy list as a TroupeSlotCard, called with the item scope and the slot
 * index. It reads the slot from items, builds a display name and an unsaved flag from state, and
 * creates remembered callbacks for the card. Edits copy the whole slots list, change one entry and
 * write it back. Scan, save and navigation requests are forwarded with the slot index.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Troupe

// Item content composable for slot items

class TroupeSelectionItemContent(val items: List<*>, val state: CharacterState, val max: Int, val slots: SnapshotStateList<SlotData>, val onScanRequest: (Int) -> Unit, val viewModel: CharacterViewModel, val onNavigateToAddEditTroupe: () -> Unit, val onShowQr: (Troupe) -> Unit, val onRequestSave: (Int, Troupe) -> Unit, val onPositioned: (Int, Troupe) -> Unit) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, i: Int) {
        // An item that is not SlotData makes this cast throw.
        val slot = items[i] as SlotData
        // Only slot 0 uses the character name, falling back to "Player 1". Index 2 gives "Player
        // 3".
        val playerName = if (i == 0) state.name.ifEmpty { "Player 1" } else "Player ${i + 1}"
        // True when the slot holds a troupe that matches none of the saved troupes by a non-empty share code
        val isUnsaved = slot.troupe?.let { t -> state.troupes.none { it.shareCode == t.shareCode && t.shareCode.isNotEmpty() } } ?: false
        val onCountChange = remember(slots, i, max) { { c: Int ->
                    val nl = slots.toMutableList(); val cur = nl[i]
                    // With max 4, a requested count of 7 becomes 4 and 0 becomes 1.
                    nl[i] = cur.copy(maxPlayers = c.coerceIn(1, max))
                    // The list is rewritten in two steps, clear and then addAll, from the edited
                    // copy.
                    slots.clear(); slots.addAll(nl)
                } }
        val onNameChange = remember(slots, i, max) { { n: String ->
                    val nl = slots.toMutableList(); nl[i] = nl[i].copy(troupeName = n); slots.clear(); slots.addAll(nl)
                } }
        // Resets this slot to a default SlotData and leaves the others unchanged.
        val onClear = remember(slots, i) { { val nl = slots.toMutableList(); nl[i] = SlotData(); slots.clear(); slots.addAll(nl) } }
        val onScan = remember(onScanRequest, i) { { onScanRequest(i) } }
        // The slot index is stored on the view model before navigation runs.
        val onAddEditTroupe = remember(viewModel, i, onNavigateToAddEditTroupe) { { viewModel.setTroupeSelectionSlotIndex(i); onNavigateToAddEditTroupe() } }
        val onChangeTroupe = remember(viewModel, i, onNavigateToAddEditTroupe) { { id: Int -> viewModel.setTroupeSelectionSlotIndex(i); onNavigateToAddEditTroupe() } }
        val onShowTroupeQr = remember(onShowQr) { { t: Troupe -> onShowQr(t) } }
        val onSave = remember(onRequestSave, i) { { t: Troupe -> onRequestSave(i, t) } }
        // Only the first slot reports its position. Every other slot gets a remembered no-op.
        val onSlotPositioned = if (i == 0) onPositioned else remember { { _: Int, _: Troupe -> } }
        
        TroupeSlotCard(i, slot, max, state.characters, state.troupes, playerName, isUnsaved,
            onCountChange, onNameChange, onClear, onScan, onAddEditTroupe, onChangeTroupe, onShowTroupeQr, onSave, onSlotPositioned)
    }
}
