/*
 * Assigns a troupe to one slot and discards any earlier selections.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import io.github.zensavex.lunachron.Troupe

internal class TroupeAssignSlot(
    private val slots: SnapshotStateList<SlotData>,
    private val index: Int,
    private val max: Int,
) : (Troupe) -> Unit {
                override fun invoke(t: Troupe) {
                    // The picker opens only when the troupe has more than max characters: with max
                    // 3, four characters open it and three do not.
                    slots[index] = if (t.characterIds.size <= max) {
                        SlotData(troupe = t)
                    } else {
                        SlotData(troupe = t, pickerOpen = true)
                    }
                }
            }
