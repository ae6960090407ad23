/*
 * Shows the current tournament round's pairings, one card each, with the pairing that includes
 * this device highlighted. The round screen takes the pairing list and this device's pairing from
 * the game session. It passes both, with the player list and theme, to an item renderer, which
 * calls PairingListItem for each row. With no session it shows round 0 and an empty list.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.TournamentPairing
import io.github.zensavex.lunachron.TournamentPlayer
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/** The current round's pairings; the one with this device's player is highlighted. */
@Composable
fun TournamentRoundScreen(state: CharacterState) {
    val theme = LocalAppThemeProperties.current
    val session = state.gameSession
    val pairings = session?.pairings.orEmpty()
    // The first pairing naming this device as either player counts as mine; if the device is in
    // none, nothing is highlighted.
    val myPairing = pairings.firstOrNull { state.deviceId == it.player1DeviceId || state.deviceId == it.player2DeviceId }
    val itemContent = TournamentRoundScreenItemContent(pairings, session?.tournamentPlayers.orEmpty(), theme, myPairing)
    Column(Modifier.fillMaxSize().padding(theme.screenPadding)) {
        Text("Round ${session?.round ?: 0}", style = MaterialTheme.typography.titleMedium)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing / 2)) {
            // Keys use player1DeviceId, so no device may be first player in two pairings of one
            // round, or the lazy list rejects the duplicate key.
            items(
                count = pairings.size,
                key = TournamentRoundScreenItemKey({ (it as TournamentPairing).player1DeviceId }, pairings),
                contentType = TournamentRoundScreenItemContentType(TournamentRoundScreenNoKey, pairings),
            ) { itemContent(this, it) }
        }
    }
}

/** One pairing: the two players' names (a missing second player is a bye); [isMine] highlights it. */
@Composable
fun PairingListItem(pairing: TournamentPairing, players: List<Any?>, theme: AppThemeProperties, isMine: Boolean) {
    // Searches only the TournamentPlayer entries and skips any other elements; an unknown or null
    // id shows "?". The search runs on every call, so each card scans players twice.
    fun name(deviceId: String?) = players.filterIsInstance<TournamentPlayer>().firstOrNull { it.deviceId == deviceId }?.name ?: "?"
    // Mine gets the primary container colour and a border half as thick as thicknessPrimary; the
    // others use default colours and no border.
    Card(
        shape = theme.cardShape,
        colors = if (isMine) CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors(),
        border = if (isMine) BorderStroke(theme.thicknessPrimary / 2, MaterialTheme.colorScheme.primary) else null,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(theme.cardPadding), verticalAlignment = Alignment.CenterVertically) {
            Text(name(pairing.player1DeviceId), Modifier.weight(1f), fontWeight = FontWeight.Bold)
            Text("vs", style = MaterialTheme.typography.labelMedium)
            Text(
                pairing.player2DeviceId?.let { name(it) } ?: "Bye",
                Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
            )
        }
    }
}
