/*
 * Provides the multi-device controls of game setup and the two dialogs they open.
 * MultiDeviceSetupActions switches on state.gameSession: without a session it shows troupe size
 * chips with Host and Join, with one it shows Waiting Room and Leave. Host and a pick in
 * AvailableGamesDialog fire their event and open the waiting room in the same tap; Leave confirms
 * through LeaveTournamentDialog and then disbands or leaves by state.isTournamentHost.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.DiscoveredSession
import io.github.zensavex.lunachron.TournamentSettings
import io.github.zensavex.lunachron.TroupeSizeSetting
import io.github.zensavex.lunachron.listSize

/**
 * Game Setup's multi-device part: Host / Join without a session; in one, Waiting Room and Leave
 * (a host's Leave disbands). Hosting or joining opens the waiting room through [onOpenWaitingRoom].
 */
@Composable
fun MultiDeviceSetupActions(state: CharacterState, onEvent: (CharacterEvent) -> Unit, onOpenWaitingRoom: () -> Unit) {
    // The dialog flags are plain remember, local to this composition and not kept in
    // CharacterState.
    var showGames by remember { mutableStateOf(false) }
    var showLeave by remember { mutableStateOf(false) }
    // The tournament's troupe size, sent when hosting.
    var troupeSize by remember { mutableStateOf(TroupeSizeSetting.V6_10) }
    // The size chips show only without a session; troupeSize is read only when Host is tapped.
    if (state.gameSession == null) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TroupeSizeSetting.entries.forEach { size ->
                FilterChip(troupeSize == size, { troupeSize = size }, label = { Text("${size.listSize} characters") })
            }
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (state.gameSession == null) {
            // The host event goes first, then the waiting room opens in the same tap, carrying the
            // chosen size in TournamentSettings.
            OutlinedButton(onClick = { onEvent(CharacterEvent.HostTournament(TournamentSettings(troupeSize))); onOpenWaitingRoom() }) { Text("Host") }
            // Join starts discovery and opens the list at once; the list fills as
            // state.discoveredSessions changes.
            OutlinedButton(onClick = { onEvent(CharacterEvent.DiscoverTournaments); showGames = true }) { Text("Join") }
        } else {
            Button(onClick = onOpenWaitingRoom) { Text("Waiting Room") }
            OutlinedButton(onClick = { showLeave = true }) { Text("Leave") }
        }
    }
    if (showGames) {
        AvailableGamesDialog(
            state.discoveredSessions,
            onJoin = { onEvent(CharacterEvent.JoinTournament(it)); showGames = false; onOpenWaitingRoom() },
            onDismiss = { showGames = false },
        )
    }
    if (showLeave) {
        // On the host's device Leave sends DisbandTournament, on any other LeaveTournament; the
        // dialog closes either way.
        LeaveTournamentDialog(
            onLeave = {
                onEvent(if (state.isTournamentHost) CharacterEvent.DisbandTournament else CharacterEvent.LeaveTournament)
                showLeave = false
            },
            onDismiss = { showLeave = false },
        )
    }
}

/** "Available Games": the hosted sessions found nearby; tapping one joins it. */
@Composable
fun AvailableGamesDialog(sessions: List<DiscoveredSession>, onJoin: (DiscoveredSession) -> Unit, onDismiss: () -> Unit) {
    // No confirm action is used: a game is chosen by tapping its row, and Cancel or a dismiss
    // closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = `emptyContent$1`,
        dismissButton = { TextButton(onClick = onDismiss, content = `cancelTextButton$1`) },
        title = `availableGamesText$1`,
        text = {
            Column {
                // While nothing is found only the searching note shows; sessions appear below it
                // as the list recomposes.
                if (sessions.isEmpty()) Text("Searching for games nearby…")
                sessions.forEach { session ->
                    ListItem(
                        headlineContent = { Text(session.name) },
                        supportingContent = `tapToJoinText$1`,
                        leadingContent = `wifiIcon$1`,
                        modifier = Modifier.clickable { onJoin(session) },
                    )
                }
            }
        },
    )
}

/** "Leave Tournament?": Leave or Cancel. */
@Composable
fun LeaveTournamentDialog(onLeave: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onLeave, content = `leaveButtonText$1`) },
        dismissButton = { TextButton(onClick = onDismiss, content = `cancelLeaveTextButton$1`) },
        title = `leaveTournamentTitleText$1`,
        text = `leaveTournamentMessageText$1`,
    )
}
