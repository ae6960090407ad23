/*
 * Flips the picker-open flag of one slot and replaces the entry with a copy so that the snapshot
 * list records the change.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SlotPickerToggle(
    private val slots: SnapshotStateList<SlotData>,
    private val index: Int,
) : () -> Unit {
                        override fun invoke() {
                            slots[index] = slots[index].copy(pickerOpen = !slots[index].pickerOpen)
                        }
                    }
