/*
 * Registers the three campaign destinations and draws the list of saved campaigns. Every route
 * reads the activity's one view model, collects its state flow as Compose state and hands screens
 * a remembered event forwarder. Opening a campaign first sends its selection and then navigates,
 * and editing first starts a draft and then navigates, so the view model has changed before the
 * next destination composes. The troupe picker is reached by storing the pending player id and a
 * pick handler on the view model before navigating. The list keeps the campaign awaiting deletion
 * in local state and asks before deleting it.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterEventForwarder
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.MainActivitySingletons
import io.github.zensavex.lunachron.safePopBackStack
import io.github.zensavex.lunachron.setCampaignPlayerTroupe
import io.github.zensavex.lunachron.startCampaignDraft
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/**
 * The Local campaigns routes: the campaign list, the campaign editor (a player's troupe is picked
 * on TroupeList in selection mode; a troupe made there comes back as UiEvent.TroupeCreated) and
 * the campaign details with the round flow.
 */
fun NavGraphBuilder.campaignRoutes(
    activity: MainActivity,
    navController: NavHostController,
    @Suppress("UNUSED_PARAMETER") onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    // Campaign list destination: onOpen sends SelectCampaign by id before pushing the details
    // route, so the selection has been sent before that screen composes.
    composable(Screen.Campaigns.route) {
        val viewModel = activity.viewModel
        val state by viewModel.state.collectAsState()
        // remember keeps one forwarder across recompositions of this destination, so onEvent keeps
        // the same identity and does not force the screen to recompose on every state emission.
        CampaignListScreen(
            state = state,
            onEvent = remember { CharacterEventForwarder(viewModel) },
            onOpen = { campaign ->
                viewModel.onEvent(CharacterEvent.SelectCampaign(campaign.id))
                navController.navigate(Screen.CampaignDetails.route)
            },
            onEdit = { campaign ->
                viewModel.startCampaignDraft(campaign)
                navController.navigate(Screen.AddEditCampaign.route)
            },
        )
    }
    // Editor destination. For a troupe pick, the pending player id and the handler are stored
    // before navigating; the handler captures playerId, so it still assigns the troupe to the
    // right player even though it clears pendingCampaignPlayerId first.
    composable(Screen.AddEditCampaign.route) {
        val viewModel = activity.viewModel
        val state by viewModel.state.collectAsState()
        AddEditCampaignScreen(
            viewModel = viewModel,
            state = state,
            onEvent = remember { CharacterEventForwarder(viewModel) },
            onSelectTroupeForPlayer = { playerId ->
                viewModel.pendingCampaignPlayerId = playerId
                viewModel.troupePickHandler = { troupe ->
                    viewModel.pendingCampaignPlayerId = null
                    viewModel.setCampaignPlayerTroupe(playerId, troupe.id)
                }
                navController.navigate(Screen.TroupeList.route)
            },
            onDone = { navController.safePopBackStack() },
        )
    }
    // Details destination: its edit path mirrors the list's, so startCampaignDraft always runs
    // before the editor route is pushed.
    composable(Screen.CampaignDetails.route) {
        val viewModel = activity.viewModel
        val state by viewModel.state.collectAsState()
        CampaignDetailsScreen(
            viewModel = viewModel,
            state = state,
            onEvent = remember { CharacterEventForwarder(viewModel) },
            onEdit = { campaign ->
                viewModel.startCampaignDraft(campaign)
                navController.navigate(Screen.AddEditCampaign.route)
            },
        )
    }
}

/** The saved campaigns: tap opens one, the row edits or deletes it (after a question); + makes one. */
@Composable
fun CampaignListScreen(
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onOpen: (Campaign) -> Unit,
    onEdit: (Campaign?) -> Unit,
) {
    val theme = LocalAppThemeProperties.current
    // Null means no dialog. A row's delete button stores its campaign here, which shows the dialog
    // at the end of this composable, and every way out of the dialog sets it back to null.
    var toDelete by remember { mutableStateOf<Campaign?>(null) }
    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = { onEdit(null) }) { Icon(Icons.Default.Add, contentDescription = "New campaign") }
        },
    ) { padding ->
        if (state.campaigns.isEmpty()) {
            // Drawn in addition to the LazyColumn, which then has no items, so the two share the
            // same padded area without clashing.
            Text("No campaigns yet. Tap + to start one.", Modifier.padding(padding).padding(16.dp))
        }
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing / 2),
        ) {
            // Keys by id so a row stays tied to its campaign when one is deleted or the list
            // reorders; LazyColumn throws on duplicate keys, so ids must be unique within
            // state.campaigns.
            items(state.campaigns, key = { it.id }) { campaign ->
                Card(onClick = { onOpen(campaign) }, shape = theme.cardShape, modifier = Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the text column all width left after the two icon
                        // buttons, so long names wrap instead of pushing the buttons off the row.
                        Column(Modifier.weight(1f)) {
                            Text(campaign.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            // Empty or whitespace-only descriptions add no line.
                            if (campaign.description.isNotBlank()) {
                                Text(campaign.description, style = MaterialTheme.typography.bodySmall)
                            }
                            // For currentRound 2, totalRounds 5 and three players this shows
                            // "Round 2 of 5  •  3 players"; the count is players.size, so a single
                            // player reads "1 players".
                            Text(
                                "Round ${campaign.currentRound} of ${campaign.totalRounds}  •  ${campaign.players.size} players",
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                        // Passes the row's campaign; the floating button passes null instead, and
                        // the route hands either value to startCampaignDraft.
                        IconButton(onClick = { onEdit(campaign) }) { Icon(Icons.Default.Edit, contentDescription = "Edit campaign") }
                        // Does not delete: it only stores the campaign so the confirmation dialog
                        // below opens.
                        IconButton(onClick = { toDelete = campaign }, content = MainActivitySingletons.MainActivityKt.deleteCampaignIcon)
                    }
                }
            }
        }
    }
    // Confirm sends DeleteCampaign with the campaign captured when the dialog was composed, then
    // closes it; Cancel and dismissing only close it.
    toDelete?.let { campaign ->
        AlertDialog(
            onDismissRequest = { toDelete = null },
            confirmButton = {
                TextButton(onClick = { onEvent(CharacterEvent.DeleteCampaign(campaign)); toDelete = null }) {
                    Text("Delete", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { toDelete = null }) { Text("Cancel") } },
            title = { Text("Delete Campaign?") },
            text = { Text("\"${campaign.name}\" and all its rounds will be deleted.") },
        )
    }
}
