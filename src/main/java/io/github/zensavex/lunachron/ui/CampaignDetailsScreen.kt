/*
 * Draws the selected campaign in Compose and sends every change back as CharacterViewModel events.
 * The top composable picks one of four views from its own state, in this order: the round rankings
 * once an MP distribution has been applied, the MP distribution step, the machination phase, and
 * otherwise a tabbed list. Each tab is a LazyListScope builder that works out its list up front
 * and hands it to an item renderer. The card composables at the end draw single players, games,
 * machinations and attacks, and report edits through callbacks. The tab and phase flags survive
 * recreation through rememberSaveable, while the dialog and ranking state are only remembered.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.AttackType
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignAttack
import io.github.zensavex.lunachron.CampaignGame
import io.github.zensavex.lunachron.CampaignMachination
import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CampaignRound
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.MachinationType
import io.github.zensavex.lunachron.applyMpDistribution
import io.github.zensavex.lunachron.currentCampaignRound
import io.github.zensavex.lunachron.scheduleCampaignRound
import io.github.zensavex.lunachron.victoryPoints
import io.github.zensavex.lunachron.withRound
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/**
 * Button contents, icons and chip labels used across the screen are read from this holder as
 * cds.*. The card composables also call its icon entries directly.
 */
private val cds = ComposableSingletonsCampaignDetailsScreenKt

/** Spacings of the campaign cards. */
internal object SP {
    /**
     * Smallest gap, used between player chips in PlayerChoice and between the rows inside a game
     * card.
     */
    val xs = 4.dp
    /**
     * Gap between list items and between the type chips in the add dialogs.
     */
    val sm = 8.dp
    /**
     * Padding inside cards and the gap after the position number in a ranking card.
     */
    val md = 12.dp
}

/** A player's VP in the Rankings tab. */
internal data class PlayerEntry(val player: CampaignPlayer, val vp: Int)

// The remembered sets of the History and Games tabs, read and written through these accessors.
internal fun historyTabExpandedRounds(expandedRounds: MutableState<Set<Int>>): Set<Int> = expandedRounds.value
/**
 * Writing replaces the whole set, so callers build a new set instead of changing the old one, and
 * the new value triggers recomposition.
 */
internal fun setHistoryTabExpandedRounds(expandedRounds: MutableState<Set<Int>>, rounds: Set<Int>) { expandedRounds.value = rounds }
/**
 * These indices point into the current round's game list. The holder is re-created when the round
 * changes (see editingGameIndices).
 */
internal fun gamesTabEditingGameIndices(editingGameIndices: MutableState<Set<Int>>): Set<Int> = editingGameIndices.value
internal fun setGamesTabEditingGameIndices(editingGameIndices: MutableState<Set<Int>>, indices: Set<Int>) { editingGameIndices.value = indices }

/** Saves [machinations] as the current round's. */
fun saveMachinations(campaign: Campaign, viewModel: CharacterViewModel, machinations: List<CampaignMachination>) =
    viewModel.onEvent(CharacterEvent.SaveCampaign(campaign.withRound(campaign.currentRound) { it.copy(machinations = machinations) }))

/** Saves [attacks] as the current round's. */
fun attacksTabSaveAttacks(campaign: Campaign, viewModel: CharacterViewModel, attacks: List<CampaignAttack>) =
    viewModel.onEvent(CharacterEvent.SaveCampaign(campaign.withRound(campaign.currentRound) { it.copy(attacks = attacks) }))

private val tabTitles = listOf("Rankings", "Games", "History", "Machinations", "Attacks")

/**
 * The selected campaign: tabs Rankings, Games (results of the current round, scheduling the next),
 * History, Machinations and Attacks; while the machination phase is active, the phase, then the
 * MP distribution, then the round rankings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CampaignDetailsScreen(
    viewModel: CharacterViewModel,
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onEdit: (Campaign) -> Unit,
) {
    // If no campaign has the selected id, nothing is drawn, and that includes the schedule dialog.
    val campaign = state.campaigns.find { it.id == state.selectedCampaignId } ?: return
    val theme = LocalAppThemeProperties.current
    // The tab, the phase view flag and the MP step flag survive configuration changes. The dialog
    // flag, the ranking result and the snapshot below are plain remember values and are lost then.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var showPhase by rememberSaveable { mutableStateOf(true) }
    var mpStep by rememberSaveable { mutableStateOf(false) }
    var showSchedule by remember { mutableStateOf(false) }
    // Once this is non-null it overrides every other view, because it is the first branch of the
    // when below.
    var ranked by remember { mutableStateOf<List<RankedPlayer>?>(null) }
    // The campaign as it was just before applyMpDistribution. Back from the rankings saves it
    // again, which undoes the distribution before returning to the MP step.
    var beforeMp by remember { mutableStateOf<Campaign?>(null) }
    // Holds the round numbers of the History rounds that are expanded. It is shared with the Games
    // tab's summary button.
    val expandedRounds = remember { mutableStateOf(setOf<Int>()) }
    // Keyed on currentRound so that scheduling a round drops the editing set, whose indices would
    // otherwise point into a different game list.
    val editingGameIndices = remember(campaign.currentRound) { mutableStateOf(setOf<Int>()) }
    val round = campaign.currentCampaignRound
    // Copied into a local val because a delegated var cannot be smart-cast to non-null inside the
    // when.
    val current = ranked
    // The order of the branches matters. For example, with the phase active, showPhase true,
    // mpStep false and ranked null, the machination phase view is shown; once mpStep is true, the
    // MP distribution view is shown instead.
    when {
        // onDone clears only ranked and leaves mpStep false, so the next view depends on the
        // campaign's phase flag after the distribution.
        current != null -> RoundRankingsContent(
            current, campaign.currentRound, theme,
            onBack = {
                beforeMp?.let { onEvent(CharacterEvent.SaveCampaign(it)) }
                ranked = null
                mpStep = true
            },
            onDone = { ranked = null },
        )
        // onConfirm keeps the snapshot before applying the distribution. It sets mpStep to false,
        // so clearing ranked later does not reopen the MP step.
        campaign.machinationPhaseActive && showPhase && mpStep -> MpDistributionContent(
            campaign, theme,
            onBack = { showPhase = false },
            onConfirm = { adjustments ->
                beforeMp = campaign
                ranked = viewModel.applyMpDistribution(campaign, adjustments)
                mpStep = false
            },
        )
        // Back hides the phase only on this screen, while the campaign's phase stays active. The
        // Proceed buttons in the Games and Machinations tabs set showPhase again.
        campaign.machinationPhaseActive && showPhase -> MachinationPhaseContent(
            viewModel, campaign, state, theme,
            onBack = { showPhase = false },
            onConfirmed = { mpStep = true },
        )
        else -> Column(Modifier.fillMaxSize()) {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(campaign.name, Modifier.weight(1f), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                TextButton(onClick = { onEdit(campaign) }) { Text("Edit") }
            }
            // The tab indices follow the order of tabTitles, and when (tab) below relies on the
            // same order: 0 is Rankings and anything past 3 is Attacks.
            PrimaryScrollableTabRow(selectedTabIndex = tab, edgePadding = 8.dp) {
                tabTitles.forEachIndexed { i, title -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(title) }) }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(SP.sm),
            ) {
                when (tab) {
                    0 -> rankingsTab(campaign, theme)
                    1 -> gamesTab(campaign, round, state, theme, viewModel, editingGameIndices) {
                        // The footer has three cases. If the phase is active, it shows only
                        // Proceed. If there is no round yet, or every game is played, it shows the
                        // summary and scheduling buttons. While unplayed games remain, it shows
                        // nothing.
                        if (campaign.machinationPhaseActive) {
                            Button(onClick = { showPhase = true }, content = cds.gamesTabProceedToMachinationsButtonContent)
                        } else if (round == null || round.games.all { it.isPlayed }) {
                            if (round != null) {
                                // The summary button applies RoundExpansionToggle for the current
                                // round to expandedRounds, then switches to History (index 2).
                                OutlinedButton(
                                    onClick = { RoundExpansionToggle(false, round, expandedRounds)(); tab = 2 },
                                    content = cds.viewRoundSummaryButtonContent,
                                )
                            }
                            // Example: with totalRounds 5 and currentRound 3, the button reads
                            // "Schedule Round 4". At currentRound 5, the completion text is shown
                            // instead. With no round yet, the button offers Round 1 whatever
                            // currentRound holds.
                            if (round == null || campaign.currentRound < campaign.totalRounds) {
                                Button(onClick = { showSchedule = true }) {
                                    Text("Schedule Round ${if (round == null) 1 else campaign.currentRound + 1}")
                                }
                            } else {
                                Text("The campaign is complete.", style = MaterialTheme.typography.titleSmall)
                            }
                        }
                    }
                    2 -> historyTab(campaign, state, theme, expandedRounds)
                    3 -> machinationsTab(campaign, round, theme, viewModel) {
                        // The Proceed button at the top of the Machinations tab appears only while
                        // the phase is active.
                        if (campaign.machinationPhaseActive) Button(onClick = { showPhase = true }, content = cds.machinationsTabProceedToMachinationsButtonContent)
                    }
                    else -> attacksTab(campaign, round, state, theme, viewModel)
                }
            }
        }
    }
    // The dialog is drawn after the when, so it overlays whichever view is showing. On confirm it
    // resets the flow to the start of the phase (showPhase true, mpStep false), so an active phase
    // in the new round opens at the phase view.
    if (showSchedule) {
        ScheduleRoundDialog(
            campaign, theme,
            onDismiss = { showSchedule = false },
            onConfirm = { games, playersPerGame ->
                viewModel.scheduleCampaignRound(campaign, games, playersPerGame)
                showSchedule = false
                showPhase = true
                mpStep = false
            },
        )
    }
}

/** Rankings by campaign VP: position 1 gold, 2 silver, the rest bronze. */
private fun LazyListScope.rankingsTab(campaign: Campaign, theme: AppThemeProperties) {
    // The keys of victoryPoints() are player ids. Entries are sorted with EntryValueDescending,
    // and mapNotNull drops ids with no matching player. Because each player is found by that key,
    // player ids in entries are unique.
    val entries = campaign.victoryPoints().entries.sortedWith(EntryValueDescending<String>())
        .mapNotNull { e -> campaign.players.find { it.id == e.key }?.let { PlayerEntry(it, e.value) } }
    // Competition ranking: a player's position is 1 plus the number of players with strictly more
    // VP. Example: VP 10, 10, 7, 5 gives positions 1, 1, 3, 4.
    val positionOf = entries.associate { e -> e.player.id to 1 + entries.count { it.vp > e.vp } }
    // Tiers come from position, not from list order. In the 10, 10, 7, 5 example, both 10s are
    // gold, the silver tier is empty because nobody is at position 2, and 7 and 5 are bronze.
    val gold = entries.filter { positionOf[it.player.id] == 1 }
    val silver = entries.filter { positionOf[it.player.id] == 2 }
    // The ?: 0 never applies, because every entry's player id is a key of positionOf.
    val bronze = entries.filter { (positionOf[it.player.id] ?: 0) > 2 }
    // With no entries, only this message appears, and the three items calls below emit nothing.
    if (entries.isEmpty()) item { Text("Add players to the campaign to see rankings.") }
    // The item renderers are called from the item lambdas: passed as itemContent themselves they
    // lack the Function4 bridge the Compose compiler expects (AbstractMethodError).
    val goldItem = RankingsTabGoldItem(gold, positionOf, theme, campaign)
    val silverItem = RankingsTabSilverItem(silver, positionOf, theme, campaign)
    val bronzeItem = RankingsTabBronzeItem(bronze, positionOf, theme, campaign)
    // Keys are player ids. Each player is in exactly one tier, so keys do not collide across the
    // three items calls.
    items(gold.size, key = RankingsTabGoldItemKey({ _, e -> e.player.id }, gold), contentType = RankingsTabItemType(gold)) {
        goldItem(this, it)
    }
    items(silver.size, key = RankingsTabSilverItemKey({ _, e -> e.player.id }, silver), contentType = RankingsTabSilverItemType(silver)) {
        silverItem(this, it)
    }
    items(
        bronze.size, key = RankingsTabItemKey({ _, e -> (e as PlayerEntry).player.id }, bronze),
        contentType = RankingsTabItemContentType(bronze),
    ) { bronzeItem(this, it) }
}

/** The current round's games, then [footer] (phase, summary and scheduling buttons). */
private fun LazyListScope.gamesTab(
    campaign: Campaign,
    round: CampaignRound?,
    state: CharacterState,
    theme: AppThemeProperties,
    viewModel: CharacterViewModel,
    editingGameIndices: MutableState<Set<Int>>,
    footer: @Composable () -> Unit,
) {
    // Typed as List<Any> to match the item helpers. The list is empty when there is no round yet.
    val games: List<Any> = round?.games.orEmpty()
    val gameItem = GamesTabItemContent(games, campaign, state, theme, viewModel, editingGameIndices)
    if (round != null) item { Text("Round ${round.roundNumber} of ${campaign.totalRounds}", style = MaterialTheme.typography.titleMedium) }
    // Keys join the round number and the game's index, for example "3-0". A card from an earlier
    // round therefore never keeps the remembered state of another round's card.
    items(
        games.size, key = GamesTabItemKey({ i, _ -> "${round?.roundNumber}-$i" }, games), contentType = GamesTabContentType(games),
    ) { gameItem(this, it) }
    // The bye line appears only when skipPlayerIds is non-empty. Ids that match no player are left
    // out of the names.
    round?.skipPlayerIds?.takeIf { it.isNotEmpty() }?.let { ids ->
        item { Text("Bye: " + campaign.players.filter { it.id in ids }.joinToString(transform = PlayerNameLabel)) }
    }
    // The footer is always the last item, even when the round has no games.
    item { footer() }
}

/** The rounds, newest first, each expandable. */
private fun LazyListScope.historyTab(
    campaign: Campaign,
    state: CharacterState,
    theme: AppThemeProperties,
    expandedRounds: MutableState<Set<Int>>,
) {
    // Newest first. The key helper casts each entry back to CampaignRound to use its roundNumber.
    val rounds: List<Any> = campaign.rounds.sortedByDescending { it.roundNumber }
    val roundItem = HistoryTabItemContent(rounds, theme, expandedRounds, campaign, state)
    if (rounds.isEmpty()) item { Text("No rounds yet.") }
    items(
        rounds.size, key = RoundItemKey({ (it as CampaignRound).roundNumber }, rounds), contentType = RoundContentType({ null }, rounds),
    ) { roundItem(this, it) }
}

/** The current round's machinations, with add (Support / Sabotage) and delete. */
@OptIn(ExperimentalLayoutApi::class)
private fun LazyListScope.machinationsTab(
    campaign: Campaign,
    round: CampaignRound?,
    theme: AppThemeProperties,
    viewModel: CharacterViewModel,
    header: @Composable () -> Unit,
) {
    val list = round?.machinations.orEmpty()
    val machinationItem = MachinationsTabItemContent(list, campaign, theme, viewModel, list)
    // The header and the add dialog share one item, so the adding flag and the dialog fields are
    // remembered by that item. They are dropped if the item leaves composition.
    item {
        header()
        var adding by remember { mutableStateOf(false) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Round ${campaign.currentRound} machinations", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // Without a round, the add button is hidden, because a save writes into the current
            // round.
            if (round != null) IconButton(onClick = { adding = true }, content = cds.addMachinationIcon)
        }
        if (adding) {
            // The fields are remembered inside if (adding), so they start empty each time the
            // dialog opens.
            var playerId by remember { mutableStateOf("") }
            var targetId by remember { mutableStateOf("") }
            var type by remember { mutableStateOf(MachinationType.SUPPORT) }
            // Confirm appends to the shown list and saves the whole list. The playing player is
            // required, while an empty target is stored as null.
            AlertDialog(
                onDismissRequest = { adding = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            saveMachinations(campaign, viewModel, list + CampaignMachination(playerId, type.displayName, targetId.ifEmpty { null }))
                            adding = false
                        },
                        enabled = playerId.isNotEmpty(),
                        content = cds.machinationDialogAddButtonText,
                    )
                },
                dismissButton = { TextButton(onClick = { adding = false }, content = cds.machinationDialogCancelButtonText) },
                title = { Text("Add machination") },
                text = {
                    Column {
                        PlayerChoice("Played by", campaign.players, playerId) { playerId = it }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(SP.sm)) {
                            FilterChip(
                                type == MachinationType.SUPPORT, { type = MachinationType.SUPPORT },
                                label = cds.supportChipText, leadingIcon = cds.supportIcon,
                            )
                            FilterChip(
                                type == MachinationType.SABOTAGE, { type = MachinationType.SABOTAGE },
                                label = cds.sabotageChipText, leadingIcon = cds.sabotageIcon,
                            )
                        }
                        // The target choices leave out the player already chosen to play the
                        // machination.
                        PlayerChoice("Target", campaign.players.filter { it.id != playerId }, targetId) { targetId = it }
                    }
                },
            )
        }
    }
    // The key is the index of the first entry that is the same object (===), so equal but distinct
    // machinations get distinct keys.
    items(
        list.size,
        key = MachinationsTabItemKey({ m -> list.indexOfFirst { it === m } }, list),
        contentType = MachinationsTabItemContentType(MachinationsTabNullContentType, list),
    ) { machinationItem.invoke(this, it) }
}

/** The current round's attacks, with launch (Assault / Abduction) and delete. */
@OptIn(ExperimentalLayoutApi::class)
private fun LazyListScope.attacksTab(
    campaign: Campaign,
    round: CampaignRound?,
    state: CharacterState,
    theme: AppThemeProperties,
    viewModel: CharacterViewModel,
) {
    // The list of the current round's attacks, empty when there is no round. New attacks are
    // appended to it and the whole list is saved.
    val list = round?.attacks.orEmpty()
    val attackItem = AttacksTabItemContent(list, campaign, state, theme, viewModel, list)
    item {
        var adding by remember { mutableStateOf(false) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Round ${campaign.currentRound} attacks", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // Launching needs both a current round and attacks enabled in the campaign. Otherwise
            // the header is only a title.
            if (round != null && campaign.attacksEnabled) IconButton(onClick = { adding = true }, content = cds.launchAttackIcon)
        }
        if (adding) {
            // The dialog fields reset each time the dialog opens, and the type starts at ASSAULT.
            var attackerId by remember { mutableStateOf("") }
            var defenderId by remember { mutableStateOf("") }
            var type by remember { mutableStateOf(AttackType.ASSAULT) }
            // Confirm needs both sides chosen. The one chosen defender is saved as a single-item
            // list of defender ids.
            AlertDialog(
                onDismissRequest = { adding = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            attacksTabSaveAttacks(campaign, viewModel, list + CampaignAttack(attackerId, listOf(defenderId), type))
                            adding = false
                        },
                        enabled = attackerId.isNotEmpty() && defenderId.isNotEmpty(),
                        content = cds.attackDialogLaunchButtonText,
                    )
                },
                dismissButton = { TextButton(onClick = { adding = false }, content = cds.attackDialogCancelButtonText) },
                title = { Text("Launch attack") },
                text = {
                    Column {
                        PlayerChoice("Attacker", campaign.players, attackerId) { attackerId = it }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(SP.sm)) {
                            FilterChip(
                                type == AttackType.ASSAULT, { type = AttackType.ASSAULT },
                                label = cds.assaultChipText, leadingIcon = cds.assaultIcon,
                            )
                            FilterChip(
                                type == AttackType.ABDUCTION, { type = AttackType.ABDUCTION },
                                label = cds.abductionChipText, leadingIcon = cds.abductionIcon,
                            )
                        }
                        // The defender choices leave out the player already chosen to launch the
                        // attack.
                        PlayerChoice("Defender", campaign.players.filter { it.id != attackerId }, defenderId) { defenderId = it }
                    }
                },
            )
        }
    }
    // Keys follow the same first-identical-object index rule as the Machinations tab.
    items(
        list.size,
        key = AttacksTabItemKey({ a -> list.indexOfFirst { it === a } }, list),
        contentType = AttacksTabItemContentType(AttacksTabNullKey, list),
    ) { attackItem(this, it) }
}

/** A labelled row of player chips; the chosen player's id is [selectedId]. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun PlayerChoice(label: String, players: List<CampaignPlayer>, selectedId: String, onSelect: (String) -> Unit) {
    Text(label, style = MaterialTheme.typography.labelMedium)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(SP.xs)) {
        // Tapping the selected chip sends the same id again, so a choice can be changed but not
        // cleared.
        players.forEach { p -> FilterChip(selectedId == p.id, { onSelect(p.id) }, label = { PlayerChipLabel(p) }) }
    }
}

/** One player in the Rankings tab: position, name, MP and VP in the tier's colours. */
@Composable
internal fun RankingPlayerCard(
    player: CampaignPlayer,
    vp: Int,
    position: Int,
    positionColor: Color,
    tierColor: Color,
    @Suppress("UNUSED_PARAMETER") index: Int,
    @Suppress("UNUSED_PARAMETER") campaign: Campaign,
    theme: AppThemeProperties,
) {
    // The border uses the tier colour, while the position number uses positionColor.
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape, border = BorderStroke(2.dp, tierColor)) {
        Row(Modifier.padding(SP.md), verticalAlignment = Alignment.CenterVertically) {
            Text("#$position", color = positionColor, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(SP.md))
            Column(Modifier.weight(1f)) {
                Text(player.name, fontWeight = FontWeight.Bold)
                Text("${player.machinationPoints} MP", style = MaterialTheme.typography.bodySmall)
            }
            Text("$vp VP", color = tierColor, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * One game of the Games tab: its players with VP steppers while [isEditable] ("Record Result";
 * "Cancel" keeps a played game's result), else the result and "Edit". "Drop player" asks who
 * dropped: the others win (+6 VP), or a lone survivor joins a 3-player game ([onDropOut] true) when
 * the round has another unplayed game.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun GameMatchCard(
    game: CampaignGame,
    campaign: Campaign,
    state: CharacterState,
    isEditable: Boolean,
    theme: AppThemeProperties,
    onRecordResult: (Map<String, Int>) -> Unit,
    onEdit: () -> Unit,
    onDropOut: (droppedId: String, joinThreePlayerGame: Boolean) -> Unit,
) {
    // Keyed on game, so a changed game value (for example, a saved result) leaves drop mode and
    // clears the chosen player.
    var dropMode by remember(game) { mutableStateOf(false) }
    var dropped by remember(game) { mutableStateOf<String?>(null) }
    // Names are looked up first in the game's overrides, then among the campaign's players, and
    // fall back to "?".
    val nameOf = { id: String -> game.playerNameOverrides[id] ?: campaign.players.find { it.id == id }?.name ?: "?" }
    // A player who left for a 3-player game keeps his VP of this game.
    val ids = (game.playerIds + game.playerVictoryPoints.keys).distinct()
    // The steppers start from the saved VP, with 0 for players who have none. Example: playerIds
    // [a, b] and VP {a: 3, c: 2} give rows a 3, b 0, c 2.
    val vp = remember(game) { mutableStateMapOf(*ids.map { it to (game.playerVictoryPoints[it] ?: 0) }.toTypedArray()) }
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Column(Modifier.padding(SP.md), verticalArrangement = Arrangement.spacedBy(SP.xs)) {
            Text(ids.joinToString(" vs ", transform = nameOf), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            for (id in ids) {
                val troupeId = campaign.players.find { it.id == id }?.troupeId
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(nameOf(id))
                        state.troupes.find { it.id == troupeId }?.let { Text(it.troupeName, style = MaterialTheme.typography.bodySmall) }
                    }
                    // An editable card shows steppers, but hides VP altogether while in drop mode.
                    // A card that is not editable shows the saved VP, in the positive colour for
                    // the winner.
                    if (isEditable && !dropMode) {
                        // Decreasing stops at 0.
                        FilledIconButton(onClick = { vp[id] = maxOf(0, (vp[id] ?: 0) - 1) }, content = cds.decreaseVpIcon)
                        Text("${vp[id] ?: 0} VP", Modifier.padding(horizontal = SP.sm))
                        FilledIconButton(onClick = { vp[id] = (vp[id] ?: 0) + 1 }, content = cds.increaseVpIcon)
                    } else if (!isEditable) {
                        Text(
                            "${game.playerVictoryPoints[id] ?: 0} VP", fontWeight = FontWeight.Bold,
                            color = if (id == game.winnerId) theme.positiveColor else Color.Unspecified,
                        )
                    }
                }
            }
            when {
                !isEditable -> TextButton(onClick = onEdit, content = cds.editResultButtonContent)
                dropMode -> {
                    Text("Who dropped out?", style = MaterialTheme.typography.labelMedium)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(SP.xs)) {
                        // Only current playerIds can be chosen as dropped, not the players kept
                        // only through their VP.
                        game.playerIds.forEach { id -> FilterChip(dropped == id, { dropped = id }, label = { Text(nameOf(id)) }) }
                    }
                    dropped?.let { d ->
                        Button(onClick = { onDropOut(d, false) }) { Text("The others win (+6 VP)") }
                        // Checks whether the round containing this game has another game not yet
                        // played. Games are matched by equality.
                        val openGame = campaign.rounds.find { game in it.games }?.games.orEmpty().any { it != game && !it.isPlayed }
                        // The join option appears only for a two-player game, so a drop leaves
                        // exactly one player who can move into another open game.
                        if (game.playerIds.size == 2 && openGame) OutlinedButton(onClick = { onDropOut(d, true) }, content = cds.joinThreePlayerGameButtonContent)
                    }
                    TextButton(onClick = { dropMode = false; dropped = null }, content = cds.dropModeBackButtonContent)
                }
                else -> Row(horizontalArrangement = Arrangement.spacedBy(SP.xs)) {
                    // Sends a copy of the stepper values, not the live state map.
                    Button(onClick = { onRecordResult(vp.toMap()) }, content = cds.recordResultButtonText)
                    // Cancel re-sends the saved result unchanged through the same record callback.
                    if (game.isPlayed) TextButton(onClick = { onRecordResult(game.playerVictoryPoints) }, content = cds.cancelEditButtonText)
                    TextButton(onClick = { dropMode = true }, content = cds.dropPlayerButtonContent)
                }
            }
        }
    }
}

/** One machination of the Machinations tab. */
@Composable
internal fun MachinationCard(machination: CampaignMachination, campaign: Campaign, theme: AppThemeProperties, onDelete: () -> Unit) {
    // Takes a nullable id. Null or an unknown id shows "?".
    val nameOf = { id: String? -> campaign.players.find { it.id == id }?.name ?: "?" }
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Row(Modifier.padding(SP.md), verticalAlignment = Alignment.CenterVertically) {
            // The type is read by comparing the stored name with SABOTAGE's displayName, so any
            // other name draws the support icon.
            if (machination.machinationName == MachinationType.SABOTAGE.displayName) cds.sabotageIcon() else cds.supportIcon()
            Spacer(Modifier.width(SP.sm))
            Text(
                "${nameOf(machination.playerId)}: ${machination.machinationName}" +
                    (machination.targetPlayerId?.let { " → ${nameOf(it)}" } ?: ""),
                Modifier.weight(1f),
            )
            IconButton(onClick = onDelete, content = cds.removeMachinationIcon)
        }
    }
}

/** One attack of the Attacks tab: attacker → defenders, type and AP, target character. */
@Composable
internal fun AttackCard(attack: CampaignAttack, campaign: Campaign, state: CharacterState, theme: AppThemeProperties, onDeleteAttack: () -> Unit) {
    val nameOf = { id: String -> campaign.players.find { it.id == id }?.name ?: "?" }
    // If no character matches targetCharacterId, the "on …" part of the text is left out.
    val character = state.characters.find { it.id == attack.targetCharacterId }
    Card(Modifier.fillMaxWidth(), shape = theme.cardShape) {
        Row(Modifier.padding(SP.md), verticalAlignment = Alignment.CenterVertically) {
            if (attack.type == AttackType.ABDUCTION) cds.abductionIcon() else cds.assaultIcon()
            Spacer(Modifier.width(SP.sm))
            Column(Modifier.weight(1f)) {
                Text("${nameOf(attack.attackerPlayerId)} → ${attack.defenderPlayerIds.joinToString(transform = nameOf)}", fontWeight = FontWeight.Bold)
                // The text is built as type and AP, then the target character if found, then "
                // (failed)" for an attack that did not succeed.
                Text(
                    "${attack.type.displayName} (${attack.type.actionPoints} AP)" + (character?.let { " on ${it.name}" } ?: "") +
                        if (attack.successful) "" else " (failed)",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            IconButton(onClick = onDeleteAttack, content = cds.removeAttackIcon)
        }
    }
}
