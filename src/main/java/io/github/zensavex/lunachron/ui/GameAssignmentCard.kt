/*
 * Draws one game's slot from state the caller already holds: assignedPlayers and isFull arrive
 * precomputed, while playersPerGame is read live from its MutableIntState. The assignments map and
 * selectedPlayerId are never read here. They only pass through to PlayerChipsContent, which builds
 * the chips that work on them. Content is an extension on ColumnScope, so it can only be called
 * inside a column's content lambda, where the padded inner Column becomes one child of that outer
 * column.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

// Content of the per-game assignment card: a "Game N" header with the x/y player count,
// then either the assignment hint or the assigned players as chips.
@Suppress("unused")
class GameAssignmentCard(
    private val assignedPlayers: List<CampaignPlayer>,
    private val gameIndex: Int,
    private val isFull: Boolean,
    private val theme: AppThemeProperties,
    private val playersPerGame: MutableIntState,
    private val assignments: SnapshotStateMap<String, Int>,
    private val selectedPlayerId: MutableState<String>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Game $gameIndex",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                )
                // Reading intValue during composition means a change to the per-game limit
                // recomposes this text, e.g. 3 assigned with a limit of 4 shows "3/4". The color
                // follows only the isFull flag passed in, not these two numbers.
                Text(
                    text = "${assignedPlayers.size}/${playersPerGame.intValue}",
                    style = MaterialTheme.typography.labelSmall,
                    color = if (isFull)
                        theme.positiveColor
                    else
                        MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // With an empty list the hint is shown directly under the header with no spacer.
            if (assignedPlayers.isEmpty()) {
                Text(
                    text = "Tap a player above then tap here to assign",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                Spacer(Modifier.height(4.dp))
                // Spacing applies only between chips in a line; wrapped lines get no extra
                // vertical gap here.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Content is a member extension on FlowRowScope, so with() supplies the
                    // PlayerChipsContent receiver while FlowRow supplies the scope. A fresh
                    // instance is built on each recomposition of this block.
                    with(PlayerChipsContent(assignedPlayers, assignments, selectedPlayerId)) {
                        Content()
                    }
                }
            }
        }
    }
}
