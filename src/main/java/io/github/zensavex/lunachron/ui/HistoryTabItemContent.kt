/*
 * Renders one campaign round as a collapsible card in a lazy list. The item at the index is cast
 * to CampaignRound. Its round number is looked up in the shared expandedRounds set, which is read
 * and written through historyTabExpandedRounds and setHistoryTabExpandedRounds, to decide whether
 * details show. The header always shows the round number and a count summary, and tapping the card
 * toggles that membership. When expanded, the card lists games, skips, machinations and attacks in
 * that fixed order, resolving player ids against campaign.players with placeholder names when an
 * id is not found.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignRound
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

/**
 * Rows are matched to expansion by round number, not list index, so an expanded round stays open
 * if rounds are inserted or reordered. Every index passed to invoke must hold a CampaignRound, or
 * the cast throws ClassCastException.
 */
internal class HistoryTabItemContent(
    private val items: List<Any>,
    private val theme: AppThemeProperties,
    private val expandedRounds: MutableState<Set<Int>>,
    private val campaign: Campaign,
    private val state: CharacterState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val round = items[index] as CampaignRound
        val isExpanded = historyTabExpandedRounds(expandedRounds).contains(round.roundNumber)
        // Only non-empty categories are named, in fixed order; e.g. 2 games, no skips or
        // machinations and 3 attacks yields "2 games  •  3 attacks".
        val summary = buildList {
            if (round.games.isNotEmpty()) add("${round.games.size} games")
            if (round.skipPlayerIds.isNotEmpty()) add("${round.skipPlayerIds.size} skipped")
            if (round.machinations.isNotEmpty()) add("${round.machinations.size} machinations")
            if (round.attacks.isNotEmpty()) add("${round.attacks.size} attacks")
        }
        // Card shape and container color come from the theme properties rather than Material
        // defaults.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = theme.cardShape,
            colors = CardDefaults.cardColors(containerColor = theme.cardBackground),
        ) {
            // The click reads isExpanded as captured in this composition and writes a new set with
            // the round number removed or added, so the card recomposes with the opposite state.
            // Clickable comes before padding in the chain, so the padded area also takes taps.
            Column(
                Modifier
                    .clickable { setHistoryTabExpandedRounds(expandedRounds, if (isExpanded) historyTabExpandedRounds(expandedRounds) - round.roundNumber else historyTabExpandedRounds(expandedRounds) + round.roundNumber) }
                    .padding(SP.md),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Round ${round.roundNumber}",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = theme.primaryTextColor,
                    )
                    // With a summary, the text takes the weighted width; without one, a weighted
                    // spacer takes it, so the arrow stays at the right edge in both cases.
                    if (summary.isNotEmpty()) {
                        Spacer(Modifier.width(SP.sm))
                        Text(
                            summary.joinToString("  •  "),
                            style = MaterialTheme.typography.bodySmall,
                            color = theme.tertiaryTextColor,
                            modifier = Modifier.weight(1f),
                        )
                    } else {
                        Spacer(Modifier.weight(1f))
                    }
                    // The description names the action a tap performs, matching the arrow
                    // direction.
                    Icon(
                        if (isExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                        contentDescription = if (isExpanded) "Collapse" else "Expand",
                        tint = theme.tertiaryTextColor,
                        modifier = Modifier.size(20.dp),
                    )
                }
                // Details are composed only while expanded; a collapsed round builds nothing below
                // its header.
                if (isExpanded) {
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = SP.sm),
                        color = theme.dividerColor,
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(SP.sm),
                    ) {
                        // This holds exactly when the summary is empty, so a round with no events
                        // still expands to show a message instead of a blank area.
                        if (round.games.isEmpty() && round.skipPlayerIds.isEmpty() && round.machinations.isEmpty() && round.attacks.isEmpty()) {
                            Text(
                                "No events recorded for this round.",
                                style = MaterialTheme.typography.bodySmall,
                                color = theme.tertiaryTextColor,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.fillMaxWidth().padding(vertical = SP.sm),
                            )
                        }
                        // Names follow game.playerIds order, and an id not found in
                        // campaign.players shows as "?", e.g. "A vs ? vs C".
                        round.games.forEach { game ->
                            val playerNames = game.playerIds.map { id ->
                                campaign.players.find { it.id == id }?.name ?: "?"
                            }
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                // Game rows always use the fixed green check, independent of the
                                // theme.
                                Icon(
                                    Icons.Default.CheckCircle,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = Color(0xFF4CAF50),
                                )
                                Spacer(Modifier.width(SP.xs))
                                Text(
                                    playerNames.joinToString(" vs "),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = theme.primaryTextColor,
                                    modifier = Modifier.weight(1f),
                                )
                                // Shows only the highest VP value, with no player name; for {a=0,
                                // b=6, c=6} it reads "6 VP".
                                if (game.playerVictoryPoints.isNotEmpty()) {
                                    // The map is non-empty inside this branch, so maxByOrNull does
                                    // not return null and the 0 fallback is not reached.
                                    val top = game.playerVictoryPoints.maxByOrNull { it.value }
                                    Text(
                                        "${top?.value ?: 0} VP",
                                        style = MaterialTheme.typography.labelSmall,
                                        fontWeight = FontWeight.Bold,
                                        color = theme.accentColor,
                                    )
                                }
                            }
                        }
                        // Skip rows tint both icon and text with the tertiary color; an unresolved
                        // id reads "Unknown skipped".
                        round.skipPlayerIds.forEach { playerId ->
                            val player = campaign.players.find { it.id == playerId }
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Icon(
                                    Icons.Default.SkipNext,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = theme.tertiaryTextColor,
                                )
                                Spacer(Modifier.width(SP.xs))
                                Text(
                                    buildString {
                                        append("${player?.name ?: "Unknown"} skipped")
                                        // The note is appended only when present and not blank,
                                        // e.g. "<name> skipped — <note>"; a whitespace-only note
                                        // adds nothing.
                                        val note = round.skipNotes[playerId]
                                        if (!note.isNullOrBlank()) append(" — $note")
                                    },
                                    style = MaterialTheme.typography.labelMedium,
                                    color = theme.tertiaryTextColor,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                        // One row per machination entry, showing the player's name, or "Unknown",
                        // followed by the machination name.
                        round.machinations.forEach { entry ->
                            val player = campaign.players.find { it.id == entry.playerId }
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Icon(
                                    Icons.Default.Star,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = theme.accentColor,
                                )
                                Spacer(Modifier.width(SP.xs))
                                Text(
                                    "${player?.name ?: "Unknown"} — ${entry.machinationName}",
                                    style = MaterialTheme.typography.labelMedium,
                                    color = theme.primaryTextColor,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                        // An unresolved attacker reads "Unknown", while unresolved defenders read
                        // "?", matching the game rows.
                        round.attacks.forEach { entry ->
                            val attacker = campaign.players.find { it.id == entry.attackerPlayerId }
                            val defenderNames = entry.defenderPlayerIds.map { id ->
                                campaign.players.find { it.id == id }?.name ?: "?"
                            }
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                // The success flag picks both the icon and its green or red tint.
                                Icon(
                                    if (entry.successful) Icons.Default.GpsFixed else Icons.Default.Cancel,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = if (entry.successful) Color(0xFF4CAF50) else Color(0xFFFF6B6B),
                                )
                                Spacer(Modifier.width(SP.xs))
                                // The + takes the whole if expression as its right operand, so
                                // only failed attacks gain the suffix, e.g. "X attacked Y, Z
                                // (failed)".
                                Text(
                                    "${attacker?.name ?: "Unknown"} attacked ${defenderNames.joinToString(", ")}" + if (entry.successful) "" else " (failed)",
                                    style = MaterialTheme.typography.labelMedium,
                                    color = theme.primaryTextColor,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
