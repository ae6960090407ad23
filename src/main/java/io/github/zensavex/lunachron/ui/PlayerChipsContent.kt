/*
 * Renders chips into a flow row for the players given, in list order, with every chip unselected
 * and carrying a close icon. The assignments map and selectedPlayerId are shared with each chip's
 * AssignPlayerAction. As a FlowRowScope extension, Content needs a flow-row receiver, as
 * GameAssignmentCard supplies.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import io.github.zensavex.lunachron.CampaignPlayer

// One InputChip per assigned player; the click handler is remembered per player.
@Suppress("unused")
class PlayerChipsContent(
    private val assignedPlayers: List<CampaignPlayer>,
    private val assignments: SnapshotStateMap<String, Int>,
    private val selectedPlayerId: MutableState<String>,
) {
    @Composable
    fun FlowRowScope.Content() {
        for (player in assignedPlayers) {
            InputChip(
                selected = false,
                onClick = remember(player) {
                    // Keyed on player, this reuses the same action object across recompositions
                    // until the player at this position differs.
                    AssignPlayerAction(assignments, player, selectedPlayerId)
                },
                label = { PlayerChipLabel(player) },
                trailingIcon = { Icon(Icons.Default.Close, contentDescription = null) },
            )
        }
    }
}
