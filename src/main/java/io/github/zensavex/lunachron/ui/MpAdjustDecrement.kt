/*
 * Stores adj minus one under the player's id; adj is fixed at construction, so repeated calls
 * store the same value.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.snapshots.SnapshotStateMap

import io.github.zensavex.lunachron.CampaignPlayer

internal class MpAdjustDecrement(
    private val adjustments: SnapshotStateMap<String, Int>,
    private val player: CampaignPlayer,
    private val adj: Int,
) : () -> Unit {
    override fun invoke() {
        adjustments[player.id] = adj - 1
    }
}
