/*
 * Edits the campaign held in viewModel.campaignDraft. Every field change builds a copy of the
 * draft and writes it back through update; apart from that, the screen keeps only its dialog flags
 * and snackbar state. The draft is compared with its saved row, or with blankCampaign() when there
 * is none, to decide whether Back asks before leaving. The save button checks the name, sends
 * SaveCampaign with a trimmed copy and calls onDone at once. SettingStepper keeps each number at
 * or above its minimum, and players are added through the dialog and removed through
 * CampaignPlayerItem's callback.
 */
package io.github.zensavex.lunachron.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.blankCampaign
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Creates or edits viewModel.campaignDraft: name (an empty one shows a snackbar), description,
 * settings, and the players, each with a troupe picked through [onSelectTroupeForPlayer]. Leaving
 * with unsaved changes asks "Discard Changes?".
 */
@Composable
fun AddEditCampaignScreen(
    viewModel: CharacterViewModel,
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onSelectTroupeForPlayer: (String) -> Unit,
    onDone: () -> Unit,
) {
    // With no draft the screen composes nothing, so campaignDraft must be set before this screen
    // is shown.
    val draft = viewModel.campaignDraft.value ?: return
    val theme = LocalAppThemeProperties.current
    // Each edit replaces the whole draft. The callbacks below copy the draft read in this
    // composition, so two edits made before it recomposes would each start from that same copy.
    val update = { campaign: Campaign -> viewModel.campaignDraft.value = campaign }
    // A draft whose id matches no saved campaign, such as a new one with id 0, is compared with
    // blankCampaign(). It then counts as unchanged only while it still equals that blank.
    val saved = state.campaigns.find { it.id == draft.id } ?: blankCampaign()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    var showDiscard by remember { mutableStateOf(false) }
    var showAddPlayer by remember { mutableStateOf(false) }
    // Back is taken over only while the draft differs from the saved copy, by data-class equality
    // over every field, players included. With no change, Back goes to the next handler and leaves
    // without asking.
    BackHandler(enabled = draft != saved) { showDiscard = true }
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    if (draft.name.isBlank()) {
                        // A name of only spaces counts as missing too. The message is shown from
                        // the screen's coroutine scope, and the editor stays open.
                        scope.launch { showCampaignNameMissing(snackbarHostState) }
                    } else {
                        // Only the saved copy is trimmed, e.g. " Moon " is saved as "Moon". onDone
                        // runs right after the event is sent, without waiting for the save.
                        onEvent(CharacterEvent.SaveCampaign(draft.copy(name = draft.name.trim())))
                        onDone()
                    }
                },
                content = saveCampaignIcon,
            )
        },
    ) { padding ->
        val playerItem = CampaignPlayerItem(
            draft.players, state.troupes, theme, onSelectTroupeForPlayer,
            { player -> update(draft.copy(players = draft.players - player)) },
        )
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                OutlinedTextField(
                    draft.name, { update(draft.copy(name = it)) }, Modifier.fillMaxWidth(),
                    label = campaignNameLabel, singleLine = true,
                )
            }
            item {
                OutlinedTextField(draft.description, { update(draft.copy(description = it)) }, Modifier.fillMaxWidth(), label = descriptionLabel)
            }
            item(content = gameSettingsHeader)
            // The minus button stops at 1 for game size and starting characters.
            item { SettingStepper("Game size (characters)", draft.gameSize, 1) { update(draft.copy(gameSize = it)) } }
            item { SettingStepper("Starting characters", draft.startingCharacters, 1) { update(draft.copy(startingCharacters = it)) } }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Attacks", Modifier.weight(1f))
                    Switch(draft.attacksEnabled, { update(draft.copy(attacksEnabled = it)) })
                }
            }
            item(content = troupeGrowthHeader)
            item {
                // The growth steps may go down to 0, which the stepper shows with its zero text
                // instead of a number.
                SettingStepper("New character every … rounds", draft.characterGrowthEvery, 0, small = true) {
                    update(draft.copy(characterGrowthEvery = it))
                }
            }
            item {
                SettingStepper("New upgrade every … rounds", draft.upgradeGrowthEvery, 0, small = true) {
                    update(draft.copy(upgradeGrowthEvery = it))
                }
            }
            item(content = scheduleHeader)
            item { SettingStepper("Rounds", draft.totalRounds, 1) { update(draft.copy(totalRounds = it)) } }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Players (${draft.players.size})", Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold,
                    )
                    OutlinedButton(onClick = { showAddPlayer = true }, content = addPlayerButtonContent)
                }
            }
            // Rows are keyed by player id, which must be unique in the list. Players added here
            // get a random UUID, so removing one from the middle keeps the other rows' state.
            items(draft.players.size, key = { draft.players[it].id }) { playerItem(this, it) }
            item(content = bottomSpacer)
        }
    }
    // Discard only closes the dialog and calls onDone; the draft itself is not cleared here.
    if (showDiscard) {
        AlertDialog(
            onDismissRequest = { showDiscard = false },
            confirmButton = { TextButton(onClick = { showDiscard = false; onDone() }, content = discardButtonText) },
            dismissButton = { TextButton(onClick = { showDiscard = false }, content = cancelButtonText) },
            title = discardDialogTitle,
            text = discardDialogText,
        )
    }
    if (showAddPlayer) {
        // Remembered inside the if, so the typed name is dropped when the dialog closes and starts
        // empty the next time it opens.
        var name by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showAddPlayer = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (name.isNotBlank()) {
                            // A blank name adds nobody but still closes the dialog. A new player
                            // starts with no troupe and 0 machination points.
                            update(draft.copy(players = draft.players + CampaignPlayer(UUID.randomUUID().toString(), name.trim())))
                        }
                        showAddPlayer = false
                    },
                    content = addButtonText,
                )
            },
            dismissButton = { TextButton(onClick = { showAddPlayer = false }, content = addPlayerCancelButtonText) },
            title = addManualPlayerTitle,
            text = { OutlinedTextField(name, { name = it }, label = playerNameLabel, singleLine = true) },
        )
    }
}

/** A setting with −/+ (never below [min]); 0 shows as the editor's zero text. */
@Composable
private fun SettingStepper(label: String, value: Int, min: Int, small: Boolean = false, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        // Clamped at min, e.g. value 1 with min 1 stays 1. The plus button has no upper bound.
        IconButton(onClick = { onChange(maxOf(min, value - 1)) }, content = if (small) smallDecreaseIcon else decreaseIcon)
        if (value == 0) zeroText() else Text("$value")
        IconButton(onClick = { onChange(value + 1) }, content = if (small) smallIncreaseIcon else increaseIcon)
    }
}

/** One player's card in the editor: its body is PlayerCardContent. */
@Composable
fun ColumnScope.CampaignPlayerCard(
    onSelectTroupeForPlayer: (String) -> Unit,
    player: CampaignPlayer,
    onPlayerRemoved: (CampaignPlayer) -> Unit,
    troupe: Troupe?,
) {
    // The card body is built once per set of the four arguments and rebuilt when any of them
    // changes, then invoked with this ColumnScope.
    remember(onSelectTroupeForPlayer, player, onPlayerRemoved, troupe) {
        PlayerCardContent(onSelectTroupeForPlayer, player, onPlayerRemoved, troupe)
    }(this)
}
