/*
 * Registers the tournament waiting room and round destinations, and draws the waiting room with
 * its dialogs. The waiting-room route watches the session's round and opens the pairings when a
 * newer round begins. This device picks its own troupe through the troupe list, after the session
 * settings and a handler are put on the view model. The screen keeps its dialog state locally: who
 * is being renamed, the name text, whether a manual player is being added, whose troupe is being
 * picked, and an invalid-troupe message.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterEventForwarder
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.TournamentPlayer
import io.github.zensavex.lunachron.TroupeSizeSetting
import io.github.zensavex.lunachron.listSize
import io.github.zensavex.lunachron.safePopBackStack
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import io.github.zensavex.lunachron.ui.ComposableSingletonsTournamentWaitingRoomScreenKt as texts

/**
 * The Multi-device routes: the tournament waiting room (host and clients) and the round's
 * pairings. Game Setup opens the waiting room after hosting or joining (MultiDeviceSetupActions).
 */
fun NavGraphBuilder.tournamentRoutes(
    activity: MainActivity,
    navController: NavHostController,
    @Suppress("UNUSED_PARAMETER") onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    composable(Screen.TournamentWaitingRoom.route) {
        val viewModel = activity.viewModel
        val state by viewModel.state.collectAsState()
        // remember keeps one forwarder for as long as this destination stays composed.
        val onEvent = remember { CharacterEventForwarder(viewModel) }
        // A round started after this screen opened shows its pairings.
        val round = state.gameSession?.round ?: 0
        // shownRound is captured once, on first composition. The effect also runs on entry, where
        // round equals shownRound, so arriving never navigates by itself; e.g. arriving at round
        // 1, only round 2 or later opens the pairings.
        val shownRound = remember { round }
        LaunchedEffect(round) { if (round > shownRound) navController.navigate(Screen.TournamentRound.route) }
        TournamentWaitingRoomScreen(
            state, viewModel, onEvent,
            onBack = { navController.safePopBackStack() },
            onShowRound = { navController.navigate(Screen.TournamentRound.route) },
            onPickOwnTroupe = {
                // My own troupe comes from the troupe list in tournament selection mode, which
                // flags the lists of the wrong size.
                viewModel.troupePickCriteria = state.gameSession?.settings
                viewModel.troupePickHandler = { onEvent(CharacterEvent.SetTournamentPlayerTroupe(state.deviceId, it)) }
                navController.navigate(Screen.TroupeList.route)
            },
        )
    }
    // The round screen only reads state and gets no callbacks.
    composable(Screen.TournamentRound.route) {
        val state by activity.viewModel.state.collectAsState()
        TournamentRoundScreen(state)
    }
}

/**
 * The players of the session, mine marked. Anyone adds a manual player, renames a player or sets
 * a troupe (it must fit the tournament's size: else "Invalid Troupe"; my own comes from the troupe
 * list, which flags the lists of the wrong size); the host removes players
 * and starts a round. A started round's pairings open from its button.
 */
@Composable
fun TournamentWaitingRoomScreen(
    state: CharacterState,
    viewModel: CharacterViewModel,
    onEvent: (CharacterEvent) -> Unit,
    onBack: () -> Unit,
    onShowRound: () -> Unit,
    onPickOwnTroupe: () -> Unit,
) {
    val theme = LocalAppThemeProperties.current
    val session = state.gameSession
    val players = session?.tournamentPlayers.orEmpty()
    // Holds the (deviceId, name) pair of the player being renamed; a non-null value opens the
    // rename dialog.
    val playerToEditName = remember { mutableStateOf<Pair<String, String>?>(null) }
    // One text value serves both the add and rename dialogs. The add button resets it before
    // opening, while the rename dialog shows whatever value it holds.
    val newManualName = remember { mutableStateOf("") }
    var addingManual by remember { mutableStateOf(false) }
    // Device id whose troupe is being picked in the dialog here; it is set only for other players,
    // because this device's own pick goes through onPickOwnTroupe.
    var troupeForDeviceId by remember { mutableStateOf<String?>(null) }
    var invalidTroupeMessage by remember { mutableStateOf<String?>(null) }
    // The troupe callback routes by device id: this device's id goes to the troupe list, and any
    // other id opens the picker dialog.
    val itemContent = PlayerItemContent(
        players, state, theme, { if (it == state.deviceId) onPickOwnTroupe() else troupeForDeviceId = it },
        viewModel, playerToEditName, newManualName,
    )
    Column(Modifier.fillMaxSize().padding(theme.screenPadding)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = texts.backIcon)
            Column(Modifier.weight(1f)) {
                Text(session?.hostName?.let { "$it's tournament" } ?: "Not in a session", style = MaterialTheme.typography.titleMedium)
                // The pairings button appears only once a round has started, that is when round is
                // above 0.
                if (session != null && session.round > 0) TextButton(onClick = onShowRound) { Text("Round ${session.round} pairings") }
            }
            // Start Round is offered only on the host's device.
            if (state.isTournamentHost) Button(onClick = { onEvent(CharacterEvent.StartTournamentRound) }) { Text("Start Round") }
        }
        // Disabled without a session.
        OutlinedButton(
            onClick = { newManualName.value = ""; addingManual = true },
            enabled = session != null,
            content = texts.addManualButtonContent,
        )
        LazyColumn(
            Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing / 2),
        ) {
            // Rows are keyed by deviceId, so each player's row keeps its identity while names or
            // troupes change; device ids must be unique in the list.
            items(
                count = players.size,
                key = PlayerItemKey({ it.deviceId }, players),
                contentType = PlayerItemContentType(PlayerContentTypeDefault, players),
            ) { itemContent(this, it) }
        }
    }
    // Each dialog below is drawn only while its own state is set, on top of the list.
    if (addingManual) {
        // Confirm sends the trimmed name and closes; NameDialog keeps confirm disabled for blank
        // text.
        NameDialog(texts.addManualPlayerTitleText, texts.playerNameLabelText, texts.addManualCancelButtonText, "Add", newManualName.value,
            onValueChange = { newManualName.value = it },
            onConfirm = { onEvent(CharacterEvent.AddManualTournamentPlayer(newManualName.value.trim())); addingManual = false },
            onDismiss = { addingManual = false })
    }
    // Only the device id from the pair is used; the name half is ignored here.
    playerToEditName.value?.let { (deviceId, _) ->
        NameDialog(texts.editPlayerNameTitleText, texts.newNameLabelText, texts.editNameCancelButtonText, "Save", newManualName.value,
            onValueChange = { newManualName.value = it },
            onConfirm = { onEvent(CharacterEvent.RenameTournamentPlayer(deviceId, newManualName.value.trim())); playerToEditName.value = null },
            onDismiss = { playerToEditName.value = null })
    }
    troupeForDeviceId?.let { deviceId ->
        val size = (session?.settings?.troupeSize ?: TroupeSizeSetting.V6_10).listSize
        // A troupe is accepted only when its character count exactly equals the required size.
        // Otherwise the message names both counts, e.g. a 5-character troupe against a size of 6
        // reads "... has 5 characters; this tournament needs 6." The picker closes either way.
        TroupePickerDialog(
            troupes = state.troupes,
            onSelect = { troupe ->
                if (troupe.characterIds.size == size) onEvent(CharacterEvent.SetTournamentPlayerTroupe(deviceId, troupe))
                else invalidTroupeMessage = "${troupe.troupeName} has ${troupe.characterIds.size} characters; this tournament needs $size."
                troupeForDeviceId = null
            },
            onDismiss = { troupeForDeviceId = null },
        )
    }
    // Shown once the picker has closed; both OK and dismissing clear it.
    invalidTroupeMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { invalidTroupeMessage = null },
            confirmButton = { TextButton(onClick = { invalidTroupeMessage = null }, content = texts.invalidTroupeOkButtonText) },
            title = texts.invalidTroupeTitleText,
            text = { Text(message) },
        )
    }
}

// The add and rename dialogs: a name field with a confirm button (enabled for a non-blank name).
@Composable
private fun NameDialog(
    title: @Composable () -> Unit,
    label: @Composable () -> Unit,
    cancelText: @Composable RowScope.() -> Unit,
    confirmText: String,
    value: String,
    onValueChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Confirm is disabled for blank or whitespace-only text, while cancel always works; callers
    // trim before sending.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm, enabled = value.isNotBlank()) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelText) },
        title = title,
        text = { OutlinedTextField(value, onValueChange, label = label, singleLine = true) },
    )
}

/** One waiting-room row: name (mine marked) and troupe, with Edit Name, Set Troupe and (host) Remove Player. */
@Composable
fun TournamentPlayerItem(
    player: TournamentPlayer,
    isMe: Boolean,
    theme: AppThemeProperties,
    isHost: Boolean,
    onClick: (id: String, name: String) -> Unit,
    onSelectTroupe: () -> Unit,
    onRemove: () -> Unit,
) {
    // Only this device's row gets the primary-coloured border.
    Card(
        shape = theme.cardShape,
        border = if (isMe) BorderStroke(theme.thicknessPrimary / 2, MaterialTheme.colorScheme.primary) else null,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(theme.cardPadding), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // "(You)" is added for display only; the rename callback still receives the
                    // plain name.
                    Text(if (isMe) "${player.name} (You)" else player.name, fontWeight = FontWeight.Bold)
                    IconButton(onClick = { onClick(player.deviceId, player.name) }, content = texts.editNameIcon)
                }
                Text(player.troupe?.troupeName ?: "No troupe", style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onClick = onSelectTroupe, content = texts.setTroupeButtonText)
            // Remove shows on the host's device for other players only, so the host can't remove
            // itself from here.
            if (isHost && !isMe) IconButton(onClick = onRemove, content = texts.removePlayerIcon)
        }
    }
}
