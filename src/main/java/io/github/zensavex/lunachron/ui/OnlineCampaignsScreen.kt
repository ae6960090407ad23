/*
 * Registers the four online-campaign destinations and draws the campaign list, its two card kinds
 * and the shared error dialog. Each destination collects the view model's state flow and hands it,
 * with one shared event forwarder, to its screen; navigation callbacks push or pop routes. The
 * list screen first requires a device registration. It then loads campaigns whenever the device id
 * changes, splits them into joined and pending, and renders both halves through lazy items keyed
 * by campaign id. Backend errors surface through OnlineErrorDialog until a dismiss event clears
 * them from state.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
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
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.OnlineCampaignSummary
import io.github.zensavex.lunachron.safePopBackStack
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/** The online campaign screens: my campaigns, host, join and a campaign's detail. */
fun NavGraphBuilder.onlineCampaignRoutes(
    activity: MainActivity,
    navController: NavHostController,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    // One forwarder is built per call to onlineCampaignRoutes and shared by all four destinations,
    // so every screen sends its events to the same view model.
    val onEvent = CharacterEventForwarder(activity.viewModel)
    composable(Screen.OnlineCampaigns.route) {
        val state by activity.viewModel.state.collectAsState()
        // Selecting a campaign sends SelectOnlineCampaign before navigating, so the event is
        // already sent when the detail route opens.
        OnlineCampaignsScreen(
            state,
            onEvent,
            onHost = { navController.navigate(Screen.HostOnlineCampaign.route) },
            onJoin = { navController.navigate(Screen.JoinOnlineCampaign.route) },
            onCampaignSelected = { id ->
                onEvent(CharacterEvent.SelectOnlineCampaign(id))
                navController.navigate(Screen.OnlineCampaignDetail.route)
            },
        )
    }
    // Host and join both come back through safePopBackStack once their screen calls onDone.
    composable(Screen.HostOnlineCampaign.route) {
        val state by activity.viewModel.state.collectAsState()
        HostOnlineCampaignScreen(state, onEvent, onDone = { navController.safePopBackStack() })
    }
    composable(Screen.JoinOnlineCampaign.route) {
        val state by activity.viewModel.state.collectAsState()
        JoinOnlineCampaignScreen(state, onEvent, onDone = { navController.safePopBackStack() })
    }
    composable(Screen.OnlineCampaignDetail.route) {
        val state by activity.viewModel.state.collectAsState()
        OnlineCampaignDetailScreen(state, onEvent, onLeave = { navController.safePopBackStack() })
    }
}

/**
 * My online campaigns, with the ones still waiting for the host's approval apart. On first use it
 * asks for the name to register this device under.
 */
@Composable
fun OnlineCampaignsScreen(
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onHost: () -> Unit,
    onJoin: () -> Unit,
    onCampaignSelected: (String) -> Unit,
) {
    val theme = LocalAppThemeProperties.current
    // Keyed on onlineDeviceId: the load runs on first composition and again whenever the id
    // changes, such as from null to a registered value.
    LaunchedEffect(state.onlineDeviceId) { onEvent(CharacterEvent.LoadOnlineCampaigns) }
    // Drawn before the early return below, so errors also show over the registration form.
    OnlineErrorDialog(state.onlineError, onEvent) { Text("OK") }
    // Without a device id only the registration form is shown, and the function returns before the
    // list is built.
    if (state.onlineDeviceId == null) {
        // The field starts from the player's name; remember has no key, so a later change to
        // state.name doesn't reset the typed text.
        var name by remember { mutableStateOf(state.name) }
        Column(
            Modifier.fillMaxSize().padding(theme.screenPadding),
            verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing),
        ) {
            Text("Choose the name other players see in online campaigns.", style = MaterialTheme.typography.bodyLarge)
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Your name") }, singleLine = true)
            // The name is trimmed before sending, and the button is disabled while the text is
            // blank, so a whitespace-only name can't be submitted.
            Button(onClick = { onEvent(CharacterEvent.RegisterOnline(name.trim())) }, enabled = name.isNotBlank()) { Text("Register") }
        }
        return
    }
    // partition keeps list order in both halves. Only a status equal to "PENDING" goes to pending,
    // and every other value goes to mine; e.g. statuses ACTIVE, PENDING, ACTIVE give two in mine
    // and one in pending.
    val (pending, mine) = state.onlineCampaigns.partition { it.memberStatus == "PENDING" }
    // The renderers are called from the item lambdas: passed as itemContent themselves they lack the
    // Function4 bridge the Compose compiler expects (AbstractMethodError).
    val mineItem = OnlineItemContent(mine, onCampaignSelected)
    val pendingItem = PendingItemContent(pending)
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(theme.screenPadding),
        verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing / 2),
    ) {
        // The host and join row is always the first item, even when both lists are empty.
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onHost, Modifier.weight(1f)) { Text("Host Campaign") }
                OutlinedButton(onClick = onJoin, Modifier.weight(1f)) { Text("Join Campaign") }
            }
        }
        // The empty message looks only at mine, so a user whose only campaigns are pending still
        // sees it above the pending section.
        if (mine.isEmpty()) item { Text("No online campaigns yet: host one, or join one with its code.") }
        // Keys are campaign ids. Partition puts each summary in just one list, but duplicate ids
        // in the campaign list would make the LazyColumn reject the repeated key.
        items(
            count = mine.size,
            key = OnlineKeyByIndex({ (it as OnlineCampaignSummary).id }, mine),
            contentType = OnlineContentTypeByIndex(OnlineNoKey, mine),
        ) { mineItem(this, it) }
        // The pending header and its rows appear only when at least one campaign awaits approval.
        if (pending.isNotEmpty()) {
            item { Text("Waiting for approval", style = MaterialTheme.typography.titleSmall) }
            items(
                count = pending.size,
                key = PendingKeyByIndex({ (it as OnlineCampaignSummary).id }, pending),
                contentType = PendingContentTypeByIndex(PendingNoKey, pending),
            ) { pendingItem(this, it) }
        }
    }
}

/**
 * Only PRE_GAME and COMPLETED get fixed labels; any other status, known or not, shows progress,
 * e.g. round 2 of 5 gives "Round 2 of 5".
 */
private fun statusText(status: String, round: Int, totalRounds: Int) = when (status) {
    "PRE_GAME" -> "Gathering players"
    "COMPLETED" -> "Completed"
    else -> "Round $round of $totalRounds"
}

/**
 * A clickable campaign card showing the name, a Host tag when isHost is set, up to two lines of
 * description, and a status line with the member count; 1 member gives "1 player" and 3 give "3
 * players".
 */
@Composable
fun OnlineCampaignCard(campaign: OnlineCampaignSummary, onClick: () -> Unit) {
    val theme = LocalAppThemeProperties.current
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Column(Modifier.padding(theme.cardPadding)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(campaign.name, Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                if (campaign.isHost) Text("Host", color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelSmall)
            }
            // A null description draws no row at all.
            campaign.description?.let { Text(it, maxLines = 2, style = MaterialTheme.typography.bodySmall) }
            Text(
                statusText(campaign.status, campaign.currentRound, campaign.totalRounds) + "  •  ${campaign.memberCount} player${if (campaign.memberCount == 1) "" else "s"}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * A non-clickable card for a campaign awaiting approval: only the name, a fixed waiting line and
 * an hourglass, with no status or member count.
 */
@Composable
fun PendingCampaignCard(campaign: OnlineCampaignSummary) {
    val theme = LocalAppThemeProperties.current
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Row(Modifier.padding(theme.cardPadding), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(campaign.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text("Waiting for the host to approve you", style = MaterialTheme.typography.bodySmall)
            }
            // The icon has no content description; the text beside it already says the campaign is
            // waiting.
            Icon(Icons.Default.HourglassEmpty, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** The backend's last error message, until OK dismisses it. */
@Composable
internal fun OnlineErrorDialog(error: String?, onEvent: (CharacterEvent) -> Unit, okContent: @Composable RowScope.() -> Unit) {
    // Null means no error, so nothing is drawn.
    if (error == null) return
    // Both tapping outside and OK send DismissOnlineError, so the dialog disappears only once the
    // view model clears onlineError.
    AlertDialog(
        onDismissRequest = { onEvent(CharacterEvent.DismissOnlineError) },
        confirmButton = { TextButton(onClick = { onEvent(CharacterEvent.DismissOnlineError) }, content = okContent) },
        title = { Text("Online campaign") },
        text = { Text(error) },
    )
}
