/*
 * Toggles one character id in the selection of the slot at a fixed index. It writes a new SlotData
 * copy back into the snapshot list so that observers see the change.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class CharacterIdToggle(
    private val slots: SnapshotStateList<SlotData>,
    private val index: Int,
    private val max: Int,
) : (Int) -> Unit {
                        /**
                         * Removing an id always succeeds and leaves the picker as it was, while
                         * adding is ignored once max ids are chosen. With max 3 and ids [1, 2],
                         * tapping 5 gives [1, 2, 5] and closes the picker.
                         */
                        override fun invoke(charId: Int) {
                            val slotData = slots[index]
                            val ids = slotData.selectedCharIds.toMutableList()
                            if (ids.contains(charId)) {
                                ids.remove(charId)
                                slots[index] = slotData.copy(selectedCharIds = ids)
                                return
                            }
                            if (ids.size < max) {
                                ids.add(charId)
                                // Keep the picker open until the selection is full.
                                slots[index] = slotData.copy(
                                    selectedCharIds = ids,
                                    pickerOpen = ids.size < max,
                                )
                            }
                        }
                    }
