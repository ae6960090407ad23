/*
 * Shows the saved local game results as a lazy list of cards, or a single message when there are
 * none. Each card gives the end time, the winner or a draw, and one line per player with troupe,
 * faction colour and moonstones. A further line lists any characters who ended out of action.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.GameResult
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import java.text.DateFormat
import java.util.Date

/** The saved local games, newest first (as getGameResults orders them). */
@Composable
fun StatsScreen(results: List<GameResult>) {
    val theme = LocalAppThemeProperties.current
    // An empty list returns early with just the text, so no LazyColumn is created.
    if (results.isEmpty()) {
        Text("No games played yet.", Modifier.padding(theme.screenPadding))
        return
    }
    // Called from the item lambda: passed as itemContent the renderer lacks the Function4 bridge
    // Compose expects (AbstractMethodError).
    val resultItem = StatsScreenItemContent(results)
    LazyColumn(
        contentPadding = PaddingValues(theme.screenPadding),
        verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing),
    ) {
        // Rows are keyed by result id, so ids must be unique across results.
        items(
            count = results.size,
            key = StatsScreenItemKey({ (it as GameResult).id }, results),
            contentType = StatsScreenItemContentType(StatsScreenNoKey, results),
        ) { resultItem(this, it) }
    }
}

/** One saved game: when it ended, its winner (or the draw), and each player's troupe and moonstones. */
@Composable
fun GameResultBanner(result: GameResult) {
    val theme = LocalAppThemeProperties.current
    // A player saved without a name (the local player before setting one) shows as "Player N".
    val nameOf = { i: Int -> result.playerStats[i].playerName ?: "Player ${i + 1}" }
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Column(Modifier.padding(theme.cardPadding), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Date reads timestamp as epoch milliseconds, and the formatter uses the device's
            // default locale and time zone.
            Text(DateFormat.getDateTimeInstance().format(Date(result.timestamp)), style = MaterialTheme.typography.labelSmall)
            // winnerIndex counts as a win only when it is a valid index into playerStats; null or
            // out of range shows "Draw", e.g. index 2 with two players.
            Text(
                result.winnerIndex?.takeIf { it in result.playerStats.indices }?.let { "${nameOf(it)} won" } ?: "Draw",
                style = theme.titleStyle,
            )
            result.playerStats.forEachIndexed { i, stat ->
                Row {
                    // Only the winner's line is bold; with a null winnerIndex no line matches.
                    Text(
                        "${nameOf(i)} · ${stat.troupeName}",
                        Modifier.weight(1f),
                        color = getFactionColor(stat.faction),
                        fontWeight = if (i == result.winnerIndex) FontWeight.Bold else null,
                    )
                    Text("◆ ${stat.moonstones}")
                }
                // Only players with at least one out-of-action character get this line;
                // joinToString separates the names with ", ".
                val out = stat.characterStats.filter { it.isOutOfAction }
                if (out.isNotEmpty()) {
                    Text("Out of action: " + out.joinToString { it.characterName }, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
