/*
 * Drives one online campaign's detail screen from CharacterState.selectedOnlineCampaign, sending
 * every change as a CharacterEvent. OnlineCampaignDetailScreen owns the dialog and sheet flags and
 * the round-scoped slot and attack state, then fills one LazyColumn: a header, then pre-game
 * content or one of three tabs, and on the host's device the admin section. The cards below it for
 * requests, rankings, schedule rounds, game results, local players and point changes are reached
 * through item renderers built from these lists. Most decisions compare server status strings such
 * as "APPROVED", "PRE_GAME", "ACTIVE" and "VERIFIED".
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CampaignCard
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignMember
import io.github.zensavex.lunachron.OnlineMachinationChoice
import io.github.zensavex.lunachron.OnlineMachinationEntry
import io.github.zensavex.lunachron.OnlineMatchResult
import io.github.zensavex.lunachron.OnlinePlayerStat
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.api.MatchResultRequest
import io.github.zensavex.lunachron.decodeOnlineTroupe
import io.github.zensavex.lunachron.ui.ComposableSingletonsOnlineCampaignDetailScreenKt as S
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/** The online screens' events are the app's CharacterEvents under another name. */
typealias CampaignUiEvent = CharacterEvent

/** The device ids on one board of a round; a single id is a bye. */
typealias ScheduledParty = List<String>

/**
 * Status of accepted members; members with any other status are left out of rankings, the start
 * check and the admin lists.
 */
private const val APPROVED = "APPROVED"

/**
 * One online campaign. Before the start: members with their ready state, join requests (host)
 * and the start. Then the Rankings, Schedule and Machinations tabs. The host also gets the
 * "Chamberlain Admin" section below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnlineCampaignDetailScreen(state: CharacterState, onEvent: (CharacterEvent) -> Unit, onLeave: () -> Unit) {
    val theme = LocalAppThemeProperties.current
    val campaign = state.selectedOnlineCampaign
    // The effect is created once per entry, and what ClearSelectedOnDispose returns receives the
    // event callback.
    DisposableEffect(Unit) { ClearSelectedOnDispose(onEvent) }
    // Fetched again whenever it is missing, e.g. after the top bar's Refresh re-opened this screen.
    LaunchedEffect(campaign == null) {
        // When only the selected id is left, selecting it again asks for the detail; the key turns
        // back to false once it arrives, so loading is not repeated while the detail is present.
        if (campaign == null) state.selectedOnlineCampaignId?.let { onEvent(CharacterEvent.SelectOnlineCampaign(it)) }
    }
    OnlineErrorDialog(state.onlineError, onEvent, S.onlineErrorOkButtonText)
    // While no detail is loaded the screen is only a spinner; none of the state below is created
    // until one arrives.
    if (campaign == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    val myId = state.onlineDeviceId.orEmpty()
    // Host status is decided by device id, so the admin section and host controls appear only on
    // the hosting device.
    val isHost = campaign.hostDeviceId == myId
    val approved = campaign.members.filter { it.status == APPROVED }
    // rememberSaveable keeps the chosen tab across configuration changes; the rest of this state
    // is plain remember.
    var tab by rememberSaveable { mutableStateOf(ActiveTab.RANKINGS) }
    // Kept as a MutableState rather than a delegated var because the rankings renderer receives it
    // and sets it to open the member sheet.
    val sheetMember = remember { mutableStateOf<OnlineCampaignMember?>(null) }
    // Keyed on campaign id and round, so a new round resets the expansion to just the current
    // round, e.g. moving to round 4 collapses round 3 and expands round 4.
    val expandedRounds = remember(campaign.id, campaign.currentRound) { mutableStateOf(setOf(campaign.currentRound)) }
    var viewedTroupe by remember { mutableStateOf<Troupe?>(null) }
    var pickTroupe by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    // Three empty slots, rebuilt with the attack whenever the campaign or the round changes, so
    // plans from one round never carry into the next.
    val slots = remember(campaign.id, campaign.currentRound) { mutableStateListOf(MachSlotState(), MachSlotState(), MachSlotState()) }
    val atk = remember(campaign.id, campaign.currentRound) { mutableStateOf(AtkState()) }
    // Two ways into the troupe dialog: one decodes a troupeData string, the other takes a Troupe
    // the caller already has.
    val onDecodeTroupe: (String?) -> Unit = { viewedTroupe = decodeOnlineTroupe(it) }
    val onShowTroupe: (Troupe?) -> Unit = { viewedTroupe = it }
    // Round label, primary colour and campaign status, bundled once and handed to every ranking
    // row.
    val tierInfo = Triple("Round ${campaign.currentRound}", MaterialTheme.colorScheme.primary, campaign.status)

    // Shown while state.showResultSubmitted is true; only DismissResultSubmitted closes it.
    if (state.showResultSubmitted) {
        val dismiss = { onEvent(CharacterEvent.DismissResultSubmitted) }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { TextButton(onClick = dismiss, content = S.resultSubmittedOkButtonText) },
            icon = S.resultSubmittedIcon,
            title = S.resultSubmittedTitleText,
            text = S.resultSubmittedMessageText,
        )
    }
    // Picking a troupe closes the dialog, then sends SetOnlineTroupe with just the campaign id and
    // that troupe.
    if (pickTroupe) {
        AlertDialog(
            onDismissRequest = { pickTroupe = false },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { pickTroupe = false }, content = S.pickTroupeCancelButtonText) },
            title = S.pickTroupeTitleText,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    if (state.troupes.isEmpty()) Text("You have no troupes yet: build one under Troupes first.")
                    state.troupes.forEach { t ->
                        TextButton(onClick = { pickTroupe = false; onEvent(CharacterEvent.SetOnlineTroupe(campaign.id, t)) }) {
                            // Each choice shows the troupe name with its faction's display name.
                            Text("${t.troupeName} (${t.faction.displayName})")
                        }
                    }
                }
            },
        )
    }
    // Any non-null viewedTroupe opens this dialog; character ids missing from state.characters
    // show as "#id".
    viewedTroupe?.let { t ->
        AlertDialog(
            onDismissRequest = { viewedTroupe = null },
            confirmButton = { TextButton(onClick = { viewedTroupe = null }, content = S.viewedTroupeCloseButtonText) },
            title = { Text(t.troupeName) },
            text = { Text(t.faction.displayName + ": " + t.characterIds.joinToString { id -> state.characters.find { it.id == id }?.name ?: "#$id" }) },
        )
    }
    // Delete sends DeleteOnlineCampaign and calls onLeave in the same tap, without waiting for the
    // outcome.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; onEvent(CharacterEvent.DeleteOnlineCampaign(campaign.id)); onLeave() }) {
                    Text("Delete", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }, content = S.deleteCampaignCancelButtonText) },
            icon = S.deleteCampaignIcon,
            title = S.deleteCampaignTitleText,
            text = { Text("Delete \"${campaign.name}\" for every player? This can't be undone.") },
        )
    }
    // The sheet opens for whichever member a ranking row stored; the bye part appears only when
    // bonusMp is above zero, e.g. 5 VP, 3 MP and bonus 2 read "5 VP • 3 MP • bye bonus 2 MP".
    sheetMember.value?.let { member ->
        ModalBottomSheet(onDismissRequest = { sheetMember.value = null }) {
            Column(Modifier.fillMaxWidth().padding(theme.screenPadding), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(member.username, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Text("${member.vp} VP  •  ${member.mp} MP" + if (member.bonusMp > 0) "  •  bye bonus ${member.bonusMp} MP" else "")
                val troupe = decodeOnlineTroupe(member.troupeData)
                Text(troupe?.let { "Troupe: ${it.troupeName}" } ?: "No troupe submitted")
                // Show characters puts the decoded troupe into viewedTroupe, which opens the
                // troupe dialog.
                if (troupe != null) TextButton(onClick = { viewedTroupe = troupe }) { Text("Show characters") }
                TextButton(onClick = { sheetMember.value = null }, content = S.memberSheetCloseButtonText)
            }
        }
    }

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(theme.screenPadding),
        verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing / 2),
    ) {
        item { CampaignHeader(campaign, myId, isHost, onPickTroupe = { pickTroupe = true }, onDecodeTroupe = onDecodeTroupe) }
        // PRE_GAME is the only status with the pre-game list; every other status gets the tab row.
        if (campaign.status == "PRE_GAME") {
            preGamePhaseContent(campaign, state, myId, isHost, onEvent)
        } else {
            item {
                TabRow(selectedTabIndex = tab.ordinal) {
                    // Tab titles come from the enum names, e.g. RANKINGS becomes "Rankings", and
                    // the selected index is the ordinal, so the enum order is the tab order.
                    ActiveTab.entries.forEach { t ->
                        Tab(tab == t, { tab = t }, text = { Text(t.name.lowercase().replaceFirstChar { it.uppercase() }) })
                    }
                }
            }
            when (tab) {
                ActiveTab.RANKINGS -> {
                    // Sorted by VP, then by MP, both descending.
                    val ranked = approved.sortedWith(compareByDescending<OnlineCampaignMember> { it.vp }.thenByDescending { it.mp })
                    // A position is one plus the number of members strictly ahead, so ties share a
                    // place: VP/MP of 5/3, 5/3 and 4/9 give positions 1, 1 and 3.
                    val positions = ranked.associate { m -> m.deviceId to 1 + ranked.count { it.vp > m.vp || it.vp == m.vp && it.mp > m.mp } }
                    // Item renderers are called from the item lambdas: passed as itemContent themselves
                    // they lack the Function4 bridge the Compose compiler expects (AbstractMethodError).
                    val rankItem = RankingsRowContent(ranked, positions, tierInfo, theme, sheetMember)
                    items(
                        count = ranked.size,
                        key = RankingsItemKey({ _, m -> "rank-" + (m as OnlineCampaignMember).deviceId }, ranked),
                        contentType = RankingsItemContentType(ranked),
                    ) { rankItem(this, it) }
                }
                ActiveTab.SCHEDULE -> {
                    // The own-game card shows only while the campaign is ACTIVE and in the GAMES
                    // phase.
                    if (campaign.status == "ACTIVE" && campaign.phase == "GAMES") {
                        item { MyGameCard(campaign, myId, state, onEvent, onDecodeTroupe) }
                    }
                    // Keys such as "round10" lose their prefix and are parsed, so rounds sort
                    // numerically, 2 before 10, where a string sort would put 10 first.
                    val rounds = campaign.schedule.orEmpty().map { (key, games) -> key.removePrefix("round").toInt() to games }.sortedBy { it.first }
                    // The sixth argument is true only while the campaign is ACTIVE; a round card
                    // shows the current round's results only when it is true.
                    val roundItem = OnlineScheduleItemContent(rounds, campaign, theme, expandedRounds, campaign.status == "ACTIVE", isHost, onEvent)
                    items(
                        count = rounds.size,
                        key = ScheduleItemsKey({ "round-" + (it as Pair<*, *>).first }, rounds),
                        contentType = ScheduleItemsContentType(ScheduleItemsDefaultKey, rounds),
                    ) { with(roundItem) { Content(it) } }
                }
                // Planning is offered only while ACTIVE and in the MACHINATIONS phase; otherwise a
                // note says when it opens.
                ActiveTab.MACHINATIONS -> if (campaign.status == "ACTIVE" && campaign.phase == "MACHINATIONS") {
                    onlineMachinationsPhase(campaign, myId, state, slots, atk, onEvent)
                } else {
                    item { Text("The machination phase opens once every game of the round is verified.", style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
        // The admin section comes after whatever the tabs show, in every status, and only on the
        // host's device.
        if (isHost) adminContent(campaign, state, onEvent, onDecodeTroupe, onShowTroupe, theme, onDelete = { confirmDelete = true })
    }
}

/**
 * Any status other than PRE_GAME and COMPLETED gets the round line, e.g. round 2 of 5 during games
 * reads "Round 2 of 5: games".
 */
private fun statusLine(c: OnlineCampaignDetail) = when (c.status) {
    "PRE_GAME" -> "Gathering players"
    "COMPLETED" -> "Completed after ${c.settings.totalRounds} rounds"
    else -> "Round ${c.currentRound} of ${c.settings.totalRounds}: " + if (c.phase == "MACHINATIONS") "machinations" else "games"
}

/**
 * Header with the name, an optional description, the status line, the join code for the host while
 * joining is unlocked, and this device's troupe with View and Select Troupe. The troupe comes from
 * this device's own member entry; without one, or when it does not decode, the row reads "No
 * troupe selected".
 */
@Composable
private fun CampaignHeader(
    campaign: OnlineCampaignDetail,
    myId: String,
    isHost: Boolean,
    onPickTroupe: () -> Unit,
    onDecodeTroupe: (String?) -> Unit,
) {
    val me = campaign.members.find { it.deviceId == myId }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(campaign.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        campaign.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        Text(statusLine(campaign), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
        if (isHost && campaign.joinCode != null && !campaign.isLocked) Text("Join code: ${campaign.joinCode}")
        Row(verticalAlignment = Alignment.CenterVertically) {
            val troupe = decodeOnlineTroupe(me?.troupeData)
            Text(troupe?.let { "Your troupe: ${it.troupeName}" } ?: "No troupe selected", Modifier.weight(1f))
            if (troupe != null) TextButton(onClick = { onDecodeTroupe(me?.troupeData) }) { Text("View") }
            TextButton(onClick = onPickTroupe) { Text("Select Troupe") }
        }
    }
}

/** Before the start: members and their ready state, the host's join requests and start button. */
private fun LazyListScope.preGamePhaseContent(
    campaign: OnlineCampaignDetail,
    state: CharacterState,
    myId: String,
    isHost: Boolean,
    onEvent: (CharacterEvent) -> Unit,
) {
    val approved = campaign.members.filter { it.status == APPROVED }
    val pending = campaign.members.filter { it.status == "PENDING" }
    item { Text("Players", style = MaterialTheme.typography.titleSmall) }
    // Rows are keyed by member id, unlike the device-id keys of the status and ranking lists.
    items(approved, key = { "member-" + it.id }) { m ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The host suffix takes precedence over the local one.
            Text(m.username + if (m.isHost) " (host)" else if (m.isLocal) " (local)" else "", Modifier.weight(1f))
            Text(if (m.isReady) "Ready" else "Not ready", style = MaterialTheme.typography.labelSmall)
            // The switch sends this device's own change with a null device id and anyone else's
            // with their device id; it is enabled on one's own row, and on every row for the host.
            Switch(
                checked = m.isReady,
                onCheckedChange = { onEvent(CharacterEvent.SetOnlineReady(campaign.id, it, m.deviceId.takeIf { id -> id != myId })) },
                modifier = Modifier.padding(start = 8.dp).semantics { contentDescription = "${m.username} ready" },
                enabled = m.deviceId == myId || isHost,
            )
        }
    }
    // Everything after this point is for the host only: join requests and the start button.
    if (!isHost) return
    item(content = S.pendingRequestsHeader)
    // With no requests only this note shows and the request list below is empty.
    if (pending.isEmpty()) item { Text("No join requests.", style = MaterialTheme.typography.bodySmall) }
    val requestItem = PreGameMemberItem(pending, campaign.id, state, onEvent)
    items(
        count = pending.size,
        key = PreGameItemsKey({ "request-" + (it as OnlineCampaignMember).id }, pending),
        contentType = PreGameItemsContentType(PreGameItemsDefaultKey, pending),
    ) { with(requestItem) { Content(it) } }
    item {
        // Start needs at least two approved members, every one of them ready; the host is among
        // the approved members.
        Button(
            onClick = { onEvent(CharacterEvent.StartOnlineCampaign(campaign.id)) },
            modifier = Modifier.fillMaxWidth(),
            enabled = approved.size >= 2 && approved.all { it.isReady },
        ) { Text("Start Campaign") }
    }
}

/** A join request the host approves or rejects. */
@Composable
fun PendingMemberCard(member: OnlineCampaignMember, campaignId: String, isApproving: Boolean, onEvent: (CampaignUiEvent) -> Unit) {
    // While isApproving is true the buttons give way to a small spinner, so the request cannot be
    // answered again from this card.
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(member.username, Modifier.weight(1f))
            if (isApproving) {
                CircularProgressIndicator(Modifier.size(20.dp))
            } else {
                // Both events carry the member id, not the device id, together with the campaign
                // id.
                IconButton(onClick = { onEvent(CharacterEvent.ApproveOnlineMember(member.id, campaignId)) }, content = S.approveMemberIcon)
                IconButton(onClick = { onEvent(CharacterEvent.RejectOnlineMember(member.id, campaignId)) }, content = S.rejectMemberIcon)
            }
        }
    }
}

/** One row of the rankings; the top three get the theme's medal colours. */
@Composable
fun OnlineRankingCard(
    item: OnlineCampaignMember,
    position: Int,
    primaryBlue: Color,
    index: Int,
    theme: AppThemeProperties,
    onClick: () -> Unit,
) {
    // Medal colours go by position, not row index, so tied members share a colour; from fourth
    // place on primaryBlue is used.
    val medal = when (position) {
        1 -> theme.rankingGoldColor
        2 -> theme.rankingSilverColor
        3 -> theme.rankingBronzeColor
        else -> primaryBlue
    }
    // Rows alternate by index between surfaceVariant and surface, e.g. rows 0 and 2 use
    // surfaceVariant.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = theme.cardShape,
        colors = CardDefaults.cardColors(
            containerColor = if (index % 2 == 0) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface,
        ),
    ) {
        Row(Modifier.padding(theme.cardPadding), verticalAlignment = Alignment.CenterVertically) {
            Text("#$position", color = medal, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(item.username + if (item.isLocal) " (local)" else "", Modifier.weight(1f).padding(start = 12.dp))
            Text("${item.vp} VP  ${item.mp} MP", style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * A winner id matching no member reads as a draw, like no winner at all; e.g. a verified win by
 * Ann reads "Ann won (verified)", and any status other than VERIFIED or DISPUTED reads "awaiting
 * verification".
 */
private fun resultText(result: OnlineMatchResult, campaign: OnlineCampaignDetail): String {
    val winner = campaign.members.find { it.deviceId == result.data.winnerId }?.username
    val status = when (result.status) { "VERIFIED" -> "verified"; "DISPUTED" -> "disputed"; else -> "awaiting verification" }
    return (winner?.let { "$it won" } ?: "Draw") + " ($status)"
}

/** A round of the schedule: its header toggles the games; the host can move a bye before play. */
@Composable
fun OnlineScheduleRoundCardContent(
    expanded: Boolean,
    roundNumber: Int,
    expandedRounds: MutableState<Set<Int>>,
    isCurrent: Boolean,
    pairings: List<Map.Entry<String, ScheduledParty>>,
    campaign: OnlineCampaignDetail,
    showCurrentRoundScores: Boolean,
    isHost: Boolean,
    onEvent: (CampaignUiEvent) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(12.dp)) {
        // The click handler is remembered per expanded flag and round number and rebuilt only when
        // they change; ToggleRoundExpanded receives expandedRounds to change.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = remember(expanded, roundNumber) { ToggleRoundExpanded(expanded, roundNumber, expandedRounds) }),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Round $roundNumber", Modifier.weight(1f), fontWeight = FontWeight.Bold)
            if (isCurrent) Text("Current", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
            Icon(if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = if (expanded) "Collapse" else "Expand")
        }
        // A collapsed round shows only its header.
        if (!expanded) return@Column
        // A bye can move only in an ACTIVE campaign, in the current or a later round, and only
        // while that round has no result at all.
        val unplayed = campaign.status == "ACTIVE" && roundNumber >= campaign.currentRound && campaign.matchResults.none { it.roundNumber == roundNumber }
        // Each pairing maps a game key such as "game2" to the device ids on that board.
        pairings.forEach { (gameKey, ids) ->
            val names = ids.map { id -> campaign.members.find { it.deviceId == id }?.username ?: "?" }
            // Results are matched by round and by rebuilding the game key from gameNumber, e.g.
            // game 2 of round 3 matches key "game2" in round 3.
            val result = campaign.matchResults.find { it.roundNumber == roundNumber && "game${it.gameNumber}" == gameKey }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A single id is a bye; otherwise all names are joined with " vs ".
                Text(if (ids.size == 1) "${names[0]}: bye" else names.joinToString(" vs "), Modifier.weight(1f))
                if (ids.size == 1 && isHost && unplayed) {
                    // The bye can go to anyone on a two-player board of this round, looked up
                    // among the members by device id.
                    val others = pairings.filter { it.value.size == 2 }.flatMap { it.value }.mapNotNull { id -> campaign.members.find { it.deviceId == id } }
                    MoveByeMenu(others) { onEvent(CharacterEvent.MoveOnlineBye(campaign.id, roundNumber, it.deviceId)) }
                }
                // A result shows in past rounds always and in the current round only while
                // showCurrentRoundScores is true.
                if (result != null && (showCurrentRoundScores || !isCurrent)) Text(resultText(result, campaign), style = MaterialTheme.typography.labelSmall)
                // The host can force verification of any result not yet VERIFIED.
                if (isHost && result != null && result.status != "VERIFIED") {
                    TextButton(onClick = { onEvent(CharacterEvent.OverrideOnlineMatchResult(campaign.id, result.id)) }, content = S.forceVerifyButtonText)
                }
            }
        }
    }
}

/** The Move bye icon with the members the bye can go to. */
@Composable
private fun MoveByeMenu(candidates: List<OnlineCampaignMember>, onPick: (OnlineCampaignMember) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        // Choosing a member closes the menu before reporting the pick.
        IconButton(onClick = { open = true }, content = S.moveByeIcon)
        DropdownMenu(open, { open = false }) {
            candidates.forEach { m -> DropdownMenuItem(text = { Text(m.username) }, onClick = { open = false; onPick(m) }) }
        }
    }
}

/** This device's game in the current round: submit the result, or agree or disagree with the opponent's. */
@Composable
private fun MyGameCard(
    campaign: OnlineCampaignDetail,
    myId: String,
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onDecodeTroupe: (String?) -> Unit,
) {
    val round = campaign.currentRound
    // Without a board holding this device in the current round the card draws nothing; a missing
    // member entry below ends it the same way.
    val game = campaign.schedule?.get("round$round")?.entries?.find { myId in it.value } ?: return
    // A key such as "game3" gives 3; a key with no number after the prefix gives 0.
    val gameNum = game.key.removePrefix("game").toIntOrNull() ?: 0
    val me = campaign.members.find { it.deviceId == myId } ?: return
    // The opponent is the other id on the board; a one-id board has none, which the card shows as
    // a bye.
    val opp = campaign.members.find { it.deviceId in game.value && it.deviceId != myId }
    val result = campaign.matchResults.find { it.roundNumber == round && it.gameNumber == gameNum }
    // entering opens the result dialog; submitting or cancelling resets it.
    var entering by remember { mutableStateOf(false) }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Your game, round $round", fontWeight = FontWeight.Bold)
            if (opp == null) {
                Text("You have a bye this round.")
                return@Column
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("vs ${opp.username}", Modifier.weight(1f))
                if (opp.troupeData != null) TextButton(onClick = { onDecodeTroupe(opp.troupeData) }) { Text("Their troupe") }
            }
            val busy = state.isSubmittingMatchResult
            // Checked in order: no result yet, then a verified one, then this device's own report,
            // pending or disputed, and otherwise the opponent's report awaiting this device's
            // answer.
            when {
                result == null -> Button(onClick = { entering = true }, enabled = !busy) { Text("Submit Result") }
                result.status == "VERIFIED" -> Text("Result: ${resultText(result, campaign)}")
                result.submittedBy == myId -> {
                    Text(if (result.status == "DISPUTED") "${opp.username} disagrees with your result." else "Waiting for ${opp.username} to verify your result.")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Check for update sends SelectOnlineCampaign again, the same event that
                        // loads the detail at the top of the screen.
                        OutlinedButton(onClick = { onEvent(CharacterEvent.SelectOnlineCampaign(campaign.id)) }, content = S.checkForUpdateButtonContent)
                        // Submit again reopens the dialog and sends a new SubmitOnlineMatchResult
                        // for the same game.
                        TextButton(onClick = { entering = true }, enabled = !busy) { Text("Submit again") }
                    }
                }
                else -> {
                    Text("${opp.username} reports: ${resultText(result, campaign)}. Do you agree?")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = { onEvent(CharacterEvent.VerifyOnlineMatchResult(campaign.id, result.id, true)) }, enabled = !busy) { Text("Agree") }
                        OutlinedButton(onClick = { onEvent(CharacterEvent.VerifyOnlineMatchResult(campaign.id, result.id, false)) }, enabled = !busy) { Text("Disagree") }
                    }
                }
            }
        }
    }
    if (entering) {
        // entering can only be set through buttons shown when an opponent exists, so both players
        // reach the dialog.
        MatchResultDialog(round, gameNum, listOfNotNull(me, opp), state.campaignCards, onDismiss = { entering = false }) {
            entering = false
            onEvent(CharacterEvent.SubmitOnlineMatchResult(campaign.id, it))
        }
    }
}

/** A number with − and + icon buttons, not below [min]. */
@Composable
private fun Counter(label: String, value: Int, minus: @Composable () -> Unit, plus: @Composable () -> Unit, min: Int = 0, onChange: (Int) -> Unit) {
    // Minus clamps at min, e.g. with min -99 the value -99 stays -99; plus has no upper bound.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
        IconButton(onClick = { onChange(maxOf(min, value - 1)) }, Modifier.semantics { contentDescription = "Less $label" }, content = minus)
        Text("$value")
        IconButton(onClick = { onChange(value + 1) }, Modifier.semantics { contentDescription = "More $label" }, content = plus)
    }
}

/** Moonstones, campaign-card VP/MP and cards played for each player, and the winner (or a draw). */
@Composable
private fun MatchResultDialog(
    roundNumber: Int,
    gameNumber: Int,
    players: List<OnlineCampaignMember>,
    cards: List<CampaignCard>,
    onDismiss: () -> Unit,
    onSubmit: (MatchResultRequest) -> Unit,
) {
    // One empty OnlinePlayerStat per player, in the players' order, so index i of stats and of
    // players is the same member; with no keys they last as long as the dialog.
    val stats = remember { mutableStateListOf(*players.map { OnlinePlayerStat(it.deviceId, it.username) }.toTypedArray()) }
    // null stands for a draw and is also the starting choice.
    var winnerId by remember { mutableStateOf<String?>(null) }
    // Submit sends a copy of the stats with the winner; closing the dialog is left to onSubmit.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onSubmit(MatchResultRequest(roundNumber, gameNumber, stats.toList(), winnerId)) }) { Text("Submit") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Result of game $gameNumber") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                stats.forEachIndexed { i, s ->
                    Text(s.playerName, fontWeight = FontWeight.Bold)
                    // Each counter replaces the player's stat with a copy; with Counter's default
                    // min of 0 none goes below zero.
                    Counter("${s.playerName} moonstones", s.moonstones, S.moonstonesMinusIcon, S.moonstonesPlusIcon) { stats[i] = s.copy(moonstones = it) }
                    Counter("${s.playerName} card VP", s.campaignCardVp, S.cardVpMinusIcon, S.cardVpPlusIcon) { stats[i] = s.copy(campaignCardVp = it) }
                    Counter("${s.playerName} card MP", s.campaignCardMp, S.cardMpMinusIcon, S.cardMpPlusIcon) { stats[i] = s.copy(campaignCardMp = it) }
                    // The campaign cards this player's troupe holds can be marked as played.
                    val held = decodeOnlineTroupe(players[i].troupeData)?.campaignCards.orEmpty().mapNotNull { tc -> cards.find { it.id == tc.cardId } }
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // A card is recorded by its share code, or by its name when the share code
                        // is empty; tapping toggles that code in or out of campaignCardCodes.
                        held.forEach { card ->
                            val code = card.shareCode.ifEmpty { card.name }
                            FilterChip(code in s.campaignCardCodes, {
                                stats[i] = s.copy(campaignCardCodes = if (code in s.campaignCardCodes) s.campaignCardCodes - code else s.campaignCardCodes + code)
                            }, label = { Text(card.name) })
                        }
                    }
                }
                Text("Winner", fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Every player plus Draw gets a chip, and exactly one of them is selected.
                    stats.forEach { s -> FilterChip(winnerId == s.deviceId, { winnerId = s.deviceId }, label = { Text(s.playerName) }) }
                    FilterChip(winnerId == null, { winnerId = null }, label = { Text("Draw") })
                }
            }
        },
    )
}

/** The host's section: local players, their games and machinations, points, joining, deletion. */
private fun LazyListScope.adminContent(
    campaign: OnlineCampaignDetail,
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onDecodeTroupe: (String?) -> Unit,
    onShowTroupe: (Troupe?) -> Unit,
    theme: AppThemeProperties,
    onDelete: () -> Unit,
) {
    // Local members are approved members with isLocal; their device ids decide which games and
    // machinations the host manages here.
    val locals = campaign.members.filter { it.isLocal && it.status == APPROVED }
    val localIds = locals.map { it.deviceId }.toSet()
    item(content = S.chamberlainAdminHeader)
    item(content = S.adminHeaderDivider)
    item(content = S.manageLocalPlayersText)
    // The add row sits above the list, so a new local player appears below it once the campaign
    // reloads with the member.
    item { AddLocalPlayerRow(campaign.id, onEvent) }
    val localRow = LocalPlayerAdminRowItem(locals, campaign, state, onEvent, onDecodeTroupe, onShowTroupe, theme)
    items(
        count = locals.size,
        key = MembersKeyItems({ "local-" + (it as OnlineCampaignMember).id }, locals),
        contentType = MembersContentTypeItems(MembersDefaultKey(), locals),
    ) { localRow(this, it) }
    item(content = S.localPlayersDivider)
    if (campaign.status == "ACTIVE" && campaign.phase == "GAMES") {
        // Only current-round boards with two players, at least one of them local; a local player's
        // bye gets no card.
        val games = campaign.schedule?.get("round${campaign.currentRound}").orEmpty().entries
            .filter { e -> e.value.size == 2 && e.value.any { it in localIds } }
        // The heading shows only when there is at least one such game.
        if (games.isNotEmpty()) item { Text("Local players' games", style = MaterialTheme.typography.labelMedium) }
        val gameCard = LocalGameCardItem(games, locals, campaign, state, onDecodeTroupe, onEvent, theme, localIds)
        items(
            count = games.size,
            key = GameEntriesKeyItems({ "local-game-" + (it as Map.Entry<*, *>).key }, games),
            contentType = GameEntriesContentTypeItems(GameEntriesDefaultKey(), games),
        ) { gameCard(this, it) }
    }
    item(content = S.localGamesDivider)
    // One machination card per local member, only during the MACHINATIONS phase of an ACTIVE
    // campaign.
    if (campaign.status == "ACTIVE" && campaign.phase == "MACHINATIONS") {
        if (locals.isNotEmpty()) item { Text("Local players' machinations", style = MaterialTheme.typography.labelMedium) }
        val machCard = LocalMachinationCardItem(locals, campaign, state, onEvent, theme)
        items(
            count = locals.size,
            key = MachinationsKeyItems({ "local-mach-" + (it as OnlineCampaignMember).id }, locals),
            contentType = MachinationsContentTypeItems(MachinationsDefaultKey(), locals),
        ) { machCard(this, it) }
    }
    item(content = S.localMachinationsDivider)
    item { AdjustPointsCard(campaign, onEvent) }
    item(content = S.adjustPointsDivider)
    item {
        // A locked campaign gets an unlock button; otherwise the join code is shown.
        if (campaign.isLocked) {
            OutlinedButton(onClick = { onEvent(CharacterEvent.UnlockOnlineCampaign(campaign.id)) }) { Text("Unlock joining") }
        } else {
            Text("New players can join with the code ${campaign.joinCode}.")
        }
    }
    item(content = S.joiningDivider)
    item {
        TextButton(onClick = onDelete) { Text("Delete Campaign", color = MaterialTheme.colorScheme.error) }
    }
    item(content = S.deleteCampaignDivider)
    item(content = S.adminBottomSpacer)
}

@Composable
private fun AddLocalPlayerRow(campaignId: String, onEvent: (CharacterEvent) -> Unit) {
    var name by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(name, { name = it }, Modifier.weight(1f), label = S.localPlayerNameLabelText, singleLine = true)
        // The name is trimmed before sending and the field cleared at once; a blank name cannot be
        // added.
        TextButton(onClick = { onEvent(CharacterEvent.AddOnlineLocalMember(campaignId, name.trim())); name = "" }, enabled = name.isNotBlank()) {
            Text("Add")
        }
    }
}

/** A local player: the troupe the host picks for them, and a look at it. */
@Composable
fun LocalPlayerAdminRow(
    member: OnlineCampaignMember,
    campaignId: String,
    troupes: List<Troupe>,
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onDecodeTroupe: (String?) -> Unit,
    onShowTroupe: (Troupe?) -> Unit,
    theme: AppThemeProperties,
) {
    var open by remember { mutableStateOf(false) }
    // The summary line is clickable only when troupeData decodes to a troupe.
    val troupe = decodeOnlineTroupe(member.troupeData)
    Row(Modifier.padding(vertical = theme.verticalSpacing / 4), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(member.username)
            Text(
                (troupe?.troupeName ?: "No troupe") + "  •  ${member.vp} VP ${member.mp} MP",
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.clickable(enabled = troupe != null) { onDecodeTroupe(member.troupeData) },
            )
        }
        Box {
            // The troupe menu is disabled while state.isOnlineBusy is true.
            TextButton(onClick = { open = true }, enabled = !state.isOnlineBusy) { Text("Troupe") }
            DropdownMenu(open, { open = false }) {
                // Picking sends SetOnlineTroupe with the member's device id and shows the picked
                // troupe in the dialog right away.
                troupes.forEach { t ->
                    DropdownMenuItem(text = { Text(t.troupeName) }, onClick = {
                        open = false
                        onEvent(CharacterEvent.SetOnlineTroupe(campaignId, t, member.deviceId))
                        onShowTroupe(t)
                    })
                }
            }
        }
    }
}

/** A current-round game of a local player: record its result, or force a pending one. */
@Composable
fun AdminLocalGameCard(
    campaignId: String,
    round: Int,
    gameNum: Int,
    localMember: OnlineCampaignMember?,
    oppMember: OnlineCampaignMember?,
    localId: String,
    oppId: String,
    existingResult: OnlineMatchResult?,
    cards: List<CampaignCard>,
    isSubmitting: Boolean,
    onDecodeTroupe: (String?) -> Unit,
    onEvent: (CharacterEvent) -> Unit,
    theme: AppThemeProperties,
) {
    var entering by remember { mutableStateOf(false) }
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Column(Modifier.padding(theme.cardPadding)) {
            // Raw ids stand in for usernames when a member is not found.
            Text("Game $gameNum: ${localMember?.username ?: localId} vs ${oppMember?.username ?: oppId}", fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The status is shown capitalised, e.g. "DISPUTED" becomes "Disputed".
                Text(
                    existingResult?.let { it.status.lowercase().replaceFirstChar { c -> c.uppercase() } } ?: "No result yet",
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall,
                )
                if (oppMember?.troupeData != null) TextButton(onClick = { onDecodeTroupe(oppMember.troupeData) }) { Text("Opponent's troupe") }
            }
            // Nothing more can be done once the result is VERIFIED; recording also needs both
            // members found.
            if (existingResult?.status != "VERIFIED") {
                Row {
                    TextButton(onClick = { entering = true }, enabled = !isSubmitting && localMember != null && oppMember != null) { Text("Record Result") }
                    if (existingResult != null) {
                        TextButton(onClick = { onEvent(CharacterEvent.OverrideOnlineMatchResult(campaignId, existingResult.id)) }, content = S.forceVerifyButtonText)
                    }
                }
            }
        }
    }
    // The dialog needs both members, matching the button's enabled check.
    if (entering && localMember != null && oppMember != null) {
        MatchResultDialog(round, gameNum, listOf(localMember, oppMember), cards, onDismiss = { entering = false }) {
            entering = false
            onEvent(CharacterEvent.SubmitOnlineMatchResult(campaignId, it))
        }
    }
}

/**
 * A local player's machinations, set by the host: three slots of None / Support / Sabotage with a
 * target each; for a bye or a free win the bye can go to another member.
 */
@Composable
fun AdminLocalMachinationCard(
    member: OnlineCampaignMember,
    campaignId: String,
    availableOpponents: List<OnlineCampaignMember>,
    existingMachination: OnlineMachinationEntry?,
    canManageAssignment: Boolean,
    isSubmitting: Boolean,
    onEvent: (CharacterEvent) -> Unit,
    theme: AppThemeProperties,
) {
    // Rebuilt from the submitted choices whenever the member or the existing entry changes;
    // missing choices are null, meaning None, e.g. two submitted choices leave slot 3 as None.
    val slots = remember(member.deviceId, existingMachination) {
        mutableStateListOf(*Array(3) { existingMachination?.choices?.getOrNull(it) })
    }
    // One None / Support / Sabotage set of texts and icons per slot.
    val labels = listOf(
        listOf(S.firstSlotNoneText, S.firstSlotSupportIcon, S.firstSlotSupportText, S.firstSlotSabotageIcon, S.firstSlotSabotageText),
        listOf(S.secondSlotNoneText, S.secondSlotSupportIcon, S.secondSlotSupportText, S.secondSlotSabotageIcon, S.secondSlotSabotageText),
        listOf(S.thirdSlotNoneText, S.thirdSlotSupportIcon, S.thirdSlotSupportText, S.thirdSlotSabotageIcon, S.thirdSlotSabotageText),
    )
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Column(Modifier.padding(theme.cardPadding)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(member.username, Modifier.weight(1f), fontWeight = FontWeight.Bold)
                if (existingMachination != null) Text("Submitted", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
                if (canManageAssignment) {
                    Text("Bye", style = MaterialTheme.typography.labelSmall)
                    // This bye move passes no round number, unlike the one in the schedule's menu.
                    MoveByeMenu(availableOpponents) { onEvent(CharacterEvent.MoveOnlineBye(campaignId, null, it.deviceId)) }
                }
            }
            slots.forEachIndexed { i, choice ->
                val (none, supportIcon, support, sabotageIcon, sabotage) = labels[i]
                // A new Support or Sabotage choice keeps the slot's target or else takes the first
                // opponent; with no opponents those chips do nothing.
                val firstTarget = choice?.targetDeviceId ?: availableOpponents.firstOrNull()?.deviceId
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilterChip(choice == null, { slots[i] = null }, label = none)
                    FilterChip(
                        choice?.type == "SUPPORT",
                        { firstTarget?.let { slots[i] = OnlineMachinationChoice(it, "SUPPORT") } },
                        label = support,
                        leadingIcon = supportIcon,
                    )
                    FilterChip(
                        choice?.type == "SABOTAGE",
                        { firstTarget?.let { slots[i] = OnlineMachinationChoice(it, "SABOTAGE") } },
                        label = sabotage,
                        leadingIcon = sabotageIcon,
                    )
                }
                if (choice != null) {
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Changing the target keeps the choice's type.
                        availableOpponents.forEach { m ->
                            FilterChip(choice.targetDeviceId == m.deviceId, { slots[i] = choice.copy(targetDeviceId = m.deviceId) }, label = { Text(m.username) })
                        }
                    }
                }
            }
            // Only non-null slots are sent, so None slots drop out and the entry holds at most
            // three choices.
            TextButton(
                onClick = {
                    val entry = OnlineMachinationEntry(member.deviceId, member.username, choices = slots.filterNotNull())
                    onEvent(CharacterEvent.SubmitOnlineMachination(campaignId, entry))
                },
                enabled = !isSubmitting,
            ) { Text(if (existingMachination == null) "Submit" else "Submit again") }
        }
    }
}

/** Adjust a member's MP and VP by hand, with an optional note. */
@Composable
private fun AdjustPointsCard(campaign: OnlineCampaignDetail, onEvent: (CharacterEvent) -> Unit) {
    // The chosen member and the amounts are local to this card; the counters go down to -99 and
    // have no upper bound.
    var target by remember { mutableStateOf<OnlineCampaignMember?>(null) }
    var open by remember { mutableStateOf(false) }
    var mp by remember { mutableIntStateOf(0) }
    var vp by remember { mutableIntStateOf(0) }
    var note by remember { mutableStateOf("") }
    Column {
        Text("Adjust Points", style = MaterialTheme.typography.labelMedium)
        Box {
            OutlinedTextField(
                target?.username.orEmpty(), {}, Modifier.fillMaxWidth(),
                readOnly = true,
                label = S.adjustPointsPlayerLabelText,
                trailingIcon = { IconButton(onClick = { open = true }) { Icon(Icons.Default.ArrowDropDown, "Choose player") } },
            )
            DropdownMenu(open, { open = false }) {
                // Only approved members can be chosen.
                campaign.members.filter { it.status == APPROVED }.forEach { m ->
                    DropdownMenuItem(text = { Text(m.username) }, onClick = { target = m; open = false })
                }
            }
        }
        Counter("MP", mp, S.adjustMpMinusIcon, S.adjustMpPlusIcon, min = -99) { mp = it }
        Counter("VP", vp, S.adjustVpMinusIcon, S.adjustVpPlusIcon, min = -99) { vp = it }
        OutlinedTextField(note, { note = it }, Modifier.fillMaxWidth(), label = S.adjustPointsNoteLabelText)
        // Apply is enabled only with a member chosen, so target is set when the click runs;
        // afterwards the amounts and note reset but the member stays chosen.
        Button(
            onClick = {
                onEvent(CharacterEvent.AdjustOnlinePoints(campaign.id, target!!.deviceId, mp, vp, note.trim()))
                mp = 0; vp = 0; note = ""
            },
            enabled = target != null && (mp != 0 || vp != 0),
        ) { Text("Apply") }
    }
}
