/*
 * Renders the body of one campaign player's card as a row: a text column with the player's name
 * and troupe status, then an edit button and a delete button. The class implements the composable
 * column-scoped lambda type, so an instance can be passed wherever such card content is expected,
 * with the player, troupe and callbacks fixed at construction. Each button click goes through a
 * small action object that closes over the player. These objects are remembered, so recompositions
 * reuse them while their inputs stay equal.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.Troupe

// Card content for one campaign player: name, chosen troupe and the two action buttons.
class PlayerCardContent(
    private val onSelectTroupeForPlayer: (String) -> Unit,
    private val player: CampaignPlayer,
    private val onPlayerRemoved: (CampaignPlayer) -> Unit,
    private val troupe: Troupe?,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives this column all the width the two buttons leave, so long names
            // shrink the text area rather than pushing the buttons off the row.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = player.name,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Bold
                )
                // A null troupe shows the fallback text in the error colour to flag the missing
                // choice; a chosen troupe's name uses the muted onSurfaceVariant colour.
                Text(
                    text = troupe?.troupeName
                        ?: "No troupe selected",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (troupe == null) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                )
            }
            // Keyed on both callback and player: if either changes, a new action is built, so a
            // click never fires with a stale player or callback.
            val selectTroupeAction = remember(onSelectTroupeForPlayer, player) {
                SelectTroupeForPlayerAction(
                    onSelectTroupeForPlayer,
                    player
                )
            }
            IconButton(
                onClick = selectTroupeAction,
            ) {
                Icon(Icons.Default.Edit, contentDescription = "Select troupe")
            }
            // Same keying as the select action, so removal always targets the player currently
            // shown.
            val removePlayerAction = remember(onPlayerRemoved, player) {
                RemovePlayerAction(
                    onPlayerRemoved,
                    player
                )
            }
            IconButton(
                onClick = removePlayerAction,
            ) {
                Icon(Icons.Default.Delete, contentDescription = "Remove player")
            }
        }
    }
}
