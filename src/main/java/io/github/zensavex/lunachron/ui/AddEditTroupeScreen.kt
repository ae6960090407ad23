/*
 * Edits a troupe through two pieces of view-model state: troupeDraft for the name, faction, flags,
 * upgrades and campaign cards, and selectedCharacterIds for the characters. A saveable stage
 * switches between three views. SETUP gathers character picks in a local list and copies them to
 * selectedCharacterIds only on Continue; CHARACTER_SELECTION writes selectedCharacterIds on every
 * change that stays within MAX_TROUPE_CHARACTERS; DASHBOARD flags itself active on the view model
 * while it is shown. The upgrade and campaign-card dialogs write back through copies of the draft.
 * Continue and Save both refuse a blank name with a snackbar, and Save hands
 * viewModel.editedTroupe() to SaveTroupe with the player slot captured when the screen was first
 * composed.
 */
package io.github.zensavex.lunachron.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CampaignCard
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Faction
import io.github.zensavex.lunachron.MAX_TROUPE_CHARACTERS
import io.github.zensavex.lunachron.MAX_UPGRADES_PER_CHARACTER
import io.github.zensavex.lunachron.TroupeCampaignCard
import io.github.zensavex.lunachron.UpgradeCard
import io.github.zensavex.lunachron.editedTroupe
import io.github.zensavex.lunachron.startNewTroupe
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import kotlinx.coroutines.launch

/**
 * The troupe editor over the view model's draft (troupeDraft, selectedCharacterIds). SETUP: name,
 * faction, flags and the starting characters; DASHBOARD: the troupe with swipe-to-remove,
 * upgrades, campaign cards and Save; CHARACTER_SELECTION: the searchable character list.
 * [onDone] leaves after saving, except for a new troupe of a campaign player, where
 * UiEventCollector goes back two screens.
 */
@Composable
fun AddEditTroupeScreen(
    state: CharacterState,
    viewModel: CharacterViewModel,
    onEvent: (CharacterEvent) -> Unit,
    onDone: () -> Unit,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    val theme = LocalAppThemeProperties.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // A draft left from editing a saved troupe is not a new troupe.
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. A draft that still carries an id while no
        // troupe is being edited goes through startNewTroupe, so the new troupe does not start
        // from that id.
        if (viewModel.editingTroupeId == null && viewModel.troupeDraft.id != 0) viewModel.startNewTroupe()
    }
    // Saved across configuration changes. Editing a saved troupe opens on the dashboard; a new one
    // opens on setup.
    var stage by rememberSaveable { mutableStateOf(if (viewModel.editingTroupeId != null) TroupeEditStage.DASHBOARD else TroupeEditStage.SETUP) }
    var expandedId by remember { mutableStateOf<Int?>(null) }
    // A snapshot for this composition: each write below copies it and assigns the result to
    // viewModel.troupeDraft, replacing every field at once.
    val draft = viewModel.troupeDraft
    // Summon-only characters are left out, and a character listing several factions appears under
    // each of them.
    val factionCharacters = state.characters.filter { !it.isUnselectableInTroupe && draft.faction in it.factions }
    // Built once per view model, so the slot is read here: pendingTroupePlayerIndex, or -1 when it
    // is null. A later change to that index does not reach this action.
    val onSave = remember(viewModel) {
        SaveTroupeAction({ slot, troupe -> onEvent(CharacterEvent.SaveTroupe(troupe, slot)) }, viewModel.pendingTroupePlayerIndex ?: -1)
    }
    // Both Continue and Save go through this check. A name of only spaces counts as missing, and
    // the user stays on the current stage.
    fun nameMissing(): Boolean {
        if (draft.troupeName.isNotBlank()) return false
        scope.launch { ShowEmptyNameSnackbar(snackbarHostState)(this) }
        return true
    }
    // Only the search stage takes Back, returning to the dashboard with the selection as already
    // written. In setup and on the dashboard, Back is left to the next handler.
    BackHandler(enabled = stage == TroupeEditStage.CHARACTER_SELECTION) { stage = TroupeEditStage.DASHBOARD }

    Box(Modifier.fillMaxSize().padding(horizontal = theme.screenPadding)) {
        when (stage) {
            TroupeEditStage.SETUP -> {
                // The starting characters, picked through SelectionCharacterItemContent.
                val picked = remember(draft.faction) {
                    // Rebuilt from selectedCharacterIds whenever the faction changes and each time
                    // SETUP re-enters composition. Picks not yet confirmed with Continue are lost
                    // to that rebuild, and ids the current faction does not list are filtered out.
                    mutableStateListOf<Character>().apply { addAll(factionCharacters.filter { it.id in viewModel.selectedCharacterIds }) }
                }
                // One expanded-row state shared by every picker row.
                val pickerExpandedId = remember { mutableStateOf<Int?>(null) }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    item {
                        OutlinedTextField(
                            value = draft.troupeName,
                            onValueChange = { viewModel.troupeDraft = draft.copy(troupeName = it) },
                            label = { Text("Troupe Name") },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth().onGloballyPositioned { onTargetPositioned("TroupeNameField", it) },
                        )
                    }
                    item {
                        // Scrolls sideways: the four chips are wider than a small screen.
                        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Faction.entries.forEach { faction ->
                                FilterChip(
                                    selected = draft.faction == faction,
                                    onClick = { viewModel.troupeDraft = draft.copy(faction = faction) },
                                    label = { Text(faction.displayName) },
                                )
                            }
                        }
                    }
                    item {
                        LabelledCheckbox("Tournament list", draft.isTournamentList) { viewModel.troupeDraft = draft.copy(isTournamentList = it) }
                        LabelledCheckbox("Campaign troupe", draft.isCampaignTroupe) { viewModel.troupeDraft = draft.copy(isCampaignTroupe = it) }
                        // Counts the local picks, not selectedCharacterIds, until Continue copies
                        // them over.
                        Text("Characters (${picked.size}/$MAX_TROUPE_CHARACTERS)", style = MaterialTheme.typography.titleSmall)
                    }
                    items(
                        count = factionCharacters.size,
                        // Keyed by faction too: a row kept across a faction switch would add to the old list.
                        key = { "${draft.faction}-${factionCharacters[it].id}" },
                        itemContent = { i -> SelectionCharacterItemContent(factionCharacters, picked, MAX_TROUPE_CHARACTERS, pickerExpandedId)(this, i) },
                    )
                    item {
                        Button(
                            onClick = {
                                if (!nameMissing()) {
                                    // Replaces the whole selection, so ids from another faction
                                    // left in it are dropped here. For example, after a faction
                                    // switch only characters of the new faction survive Continue.
                                    viewModel.selectedCharacterIds = picked.map { it.id }.toSet()
                                    stage = TroupeEditStage.DASHBOARD
                                }
                            },
                            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        ) { Text("Continue") }
                    }
                }
            }

            TroupeEditStage.CHARACTER_SELECTION -> {
                var query by rememberSaveable { mutableStateOf("") }
                // A blank query shows every faction character. Otherwise the name or any keyword
                // must contain the query, ignoring case, e.g. "mo" matches a name containing "Mo".
                val shown = factionCharacters.filter { c ->
                    query.isBlank() || c.name.contains(query, true) || c.keywords.any { it.contains(query, true) }
                }
                Column {
                    OutlinedTextField(query, { query = it }, label = { Text("Search") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    // Counts the whole selection, including characters hidden by the current
                    // search.
                    Text("${viewModel.selectedCharacterIds.size}/$MAX_TROUPE_CHARACTERS selected", style = MaterialTheme.typography.labelMedium)
                    LazyColumn(Modifier.weight(1f)) {
                        items(
                            count = shown.size,
                            key = CharacterSelectionKeyFunction({ it.id }, shown),
                            contentType = CharacterSelectionContentTypeFunction({ "character" }, shown),
                        ) { i ->
                            CharacterSelectionItem(
                                i, shown, viewModel.selectedCharacterIds, query, expandedId,
                                onExpandClick = { id -> expandedId = if (expandedId == id) null else id },
                                onSelectionChange = { ids ->
                                    if (ids.size <= MAX_TROUPE_CHARACTERS) {
                                        // The row hands over the full new set. A set past the cap
                                        // is refused whole: the selection stays as it was and a
                                        // snackbar explains.
                                        viewModel.selectedCharacterIds = ids
                                    } else {
                                        scope.launch { snackbarHostState.showSnackbar("A troupe holds at most $MAX_TROUPE_CHARACTERS characters") }
                                    }
                                },
                            )
                        }
                    }
                    // Selection changes are already written, so Done only switches stage.
                    Button(onClick = { stage = TroupeEditStage.DASHBOARD }, modifier = Modifier.fillMaxWidth()) { Text("Done") }
                }
            }

            TroupeEditStage.DASHBOARD -> {
                // Keyed on Unit, so the flag is set once each time the dashboard branch enters
                // composition. The returned TroupeDashboardDisposer runs when the stage changes or
                // the screen leaves.
                DisposableEffect(Unit) {
                    viewModel.setTroupeDashboardActive(true)
                    TroupeDashboardDisposer(viewModel)
                }
                var upgradesFor by remember { mutableStateOf<Character?>(null) }
                var showCampaignCards by remember { mutableStateOf(false) }
                // Follows the set's iteration order. An id with no character in state.characters
                // is skipped rather than shown.
                val selectedCharacters = viewModel.selectedCharacterIds.mapNotNull { id -> state.characters.firstOrNull { it.id == id } }
                // Item keys come from selectedCharacters by index. Each id appears once because
                // the selection is a set and each id maps to at most one character.
                val indexes = selectedCharacters.indices.toList()
                Column {
                    Text(draft.troupeName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Text("${draft.faction.displayName} · ${selectedCharacters.size}/$MAX_TROUPE_CHARACTERS characters", style = MaterialTheme.typography.bodySmall)
                    // The cards row and the Cards button appear only for campaign troupes.
                    if (draft.isCampaignTroupe) {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            items(
                                count = draft.campaignCards.size,
                                key = TroupeHeaderItemKeyAt({ (it as TroupeCampaignCard).cardId }, draft.campaignCards),
                                contentType = TroupeHeaderItemContentTypeAt(TroupeHeaderItemDefaultKey, draft.campaignCards),
                                itemContent = { i -> TroupeHeaderCardItem(draft.campaignCards, state.campaignCards)(this, i) },
                            )
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Details goes back to setup, where the local picks are rebuilt from
                        // selectedCharacterIds.
                        OutlinedButton(onClick = { stage = TroupeEditStage.SETUP }) { Text("Details") }
                        OutlinedButton(onClick = { stage = TroupeEditStage.CHARACTER_SELECTION }) { Text("Characters") }
                        if (draft.isCampaignTroupe) OutlinedButton(onClick = { showCampaignCards = true }) { Text("Cards") }
                    }
                    LazyColumn(Modifier.weight(1f)) {
                        items(
                            count = indexes.size,
                            key = SingleColumnItemKeyAt({ selectedCharacters[it as Int].id }, indexes),
                            contentType = SingleColumnItemContentTypeAt(SingleColumnItemDefaultKey, indexes),
                            itemContent = { i ->
                                SingleColumnItemContent(
                                    indexes, selectedCharacters, expandedId, { id -> expandedId = if (expandedId == id) null else id },
                                    viewModel, draft.equippedUpgrades, state, { upgradesFor = it }, theme,
                                )(this, i)
                            },
                        )
                    }
                    Button(
                        onClick = {
                            if (!nameMissing()) {
                                // UiEventCollector goes back two screens for a campaign player's new troupe.
                                val leaveHere = draft.id != 0 || viewModel.pendingCampaignPlayerId == null
                                // leaveHere is read before the save event is sent. A saved troupe
                                // (id not 0), or a new one with no pending campaign player, leaves
                                // through onDone; a new campaign-player troupe stays here for the
                                // two-screen return.
                                onSave(viewModel.editedTroupe())
                                if (leaveHere) onDone()
                            }
                        },
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).onGloballyPositioned { onTargetPositioned("SaveTroupeButton", it) },
                    ) { Text("Save") }
                }
                // Opened by a row's upgrade callback. Each change replaces that character's whole
                // list in equippedUpgrades, and clearing every card leaves an empty list under its
                // id rather than removing the key.
                upgradesFor?.let { character ->
                    ManageUpgradesDialog(
                        character = character,
                        upgradeCards = state.upgradeCards,
                        selectedIds = draft.equippedUpgrades[character.id].orEmpty().toSet(),
                        onSelectionChange = { ids ->
                            viewModel.troupeDraft = draft.copy(equippedUpgrades = draft.equippedUpgrades + (character.id to ids.toList()))
                        },
                        onDismiss = { upgradesFor = null },
                    )
                }
                // Offers cards with no faction list, or with one that includes the troupe's
                // faction.
                if (showCampaignCards) {
                    CampaignCardsDialog(
                        allCards = state.campaignCards.filter { it.factions == null || draft.faction in it.factions },
                        campaignCards = draft.campaignCards,
                        onCampaignCardsChange = { viewModel.troupeDraft = draft.copy(campaignCards = it) },
                        onDismiss = { showCampaignCards = false },
                    )
                }
            }
        }
        // Drawn after the stages inside the Box, so it sits above them at the bottom; all stages
        // share it.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * Only the box toggles; the label beside it takes no clicks.
 */
@Composable
private fun LabelledCheckbox(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onChange)
        Text(label)
    }
}

/** The upgrades [character] may equip (up to MAX_UPGRADES_PER_CHARACTER), then those it may not, with why. */
@Composable
private fun ManageUpgradesDialog(
    character: Character,
    upgradeCards: List<UpgradeCard>,
    selectedIds: Set<Int>,
    onSelectionChange: (Set<Int>) -> Unit,
    onDismiss: () -> Unit,
) {
    // An empty reason string means the character may take the card. The rest are listed after it,
    // each with its reason.
    val (compatible, incompatible) = upgradeCards.partition { upgradeIncompatibilityReason(it, character).isEmpty() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsTroupeCommonUIKt.closeButtonText) },
        title = { Text("Upgrades: ${character.name} (${selectedIds.size}/$MAX_UPGRADES_PER_CHARACTER)") },
        text = {
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // Each row is told whether the character already holds MAX_UPGRADES_PER_CHARACTER
                // upgrades.
                items(
                    count = compatible.size,
                    key = UpgradeKeyLookupAlt({ (it as UpgradeCard).id }, compatible),
                    contentType = UpgradeContentTypeLookupAlt(UpgradeDefaultKey, compatible),
                    itemContent = { i -> UpgradeManagementRowItem(compatible, selectedIds, selectedIds.size >= MAX_UPGRADES_PER_CHARACTER, onSelectionChange)(this, i) },
                )
                items(
                    count = incompatible.size,
                    key = UpgradeKeyLookupAlt({ (it as UpgradeCard).id }, incompatible),
                    contentType = UpgradeContentTypeLookupAlt(UpgradeDefaultKey, incompatible),
                    itemContent = { i -> UpgradeIncompatibleRowItem(incompatible, character)(this, i) },
                )
            }
        },
    )
}

/**
 * A campaign troupe's cards: up to 3 ready ones picked from [allCards]; cards used in a game are
 * shown dimmed and can be returned (their game cleared) while fewer than 3 are ready.
 */
@Composable
private fun CampaignCardsDialog(
    allCards: List<CampaignCard>,
    campaignCards: List<TroupeCampaignCard>,
    onCampaignCardsChange: (List<TroupeCampaignCard>) -> Unit,
    onDismiss: () -> Unit,
) {
    // One Return row per card id, even if several used entries share it. It is typed as List<Any?>
    // for the key helpers, which cast back to TroupeCampaignCard.
    val usedEntries: List<Any?> = campaignCards.filter { it.usedInGame != null }.distinctBy { it.cardId }
    val usedIds = campaignCards.filter { it.usedInGame != null }.map { it.cardId }.toSet()
    val readyIds = campaignCards.filter { it.usedInGame == null }.map { it.cardId }.toSet()
    // Ready cards stay in this list, so they show with their selection; only cards used in a game
    // move to the dimmed list.
    val available = allCards.filter { it.id !in usedIds }
    // Built from allCards, which is already faction-filtered, so a used card outside that filter
    // shows neither here nor as a Return row.
    val used = allCards.filter { it.id in usedIds }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsTroupeCommonUIKt.closeButtonText) },
        title = { Text("Campaign cards (${readyIds.size}/3 ready)") },
        text = {
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                // Rows are keyed by the card's Int id, while the other two sections use "used" and
                // "return" string prefixes, so keys never collide within the one LazyColumn.
                items(
                    count = available.size,
                    key = CampaignCardItemKey(available) { it.id },
                    contentType = CampaignCardItemContentType(available) { "ready" },
                    itemContent = { i -> CampaignCardSelectItemContent(available, readyIds, readyIds.size, onCampaignCardsChange, campaignCards)(this, i) },
                )
                items(
                    count = used.size,
                    key = CampaignCardItemKeyAlt(used) { "used${it.id}" },
                    contentType = CampaignCardItemContentTypeAlt(used) { "used" },
                    itemContent = { i -> CampaignCardItemContent(used)(this, i) },
                )
                items(
                    count = usedEntries.size,
                    key = CampaignCardItemsKey({ "return${(it as TroupeCampaignCard).cardId}" }, usedEntries),
                    contentType = CampaignCardItemsContentType(CampaignCardItemsDefaultKey, usedEntries),
                ) { i ->
                    val entry = usedEntries[i] as TroupeCampaignCard
                    // An entry whose card is not in allCards draws nothing.
                    val card = allCards.firstOrNull { it.id == entry.cardId } ?: return@items
                    // Return is enabled only while fewer than 3 cards are ready, e.g. 2 ready
                    // allows it and 3 do not. CampaignCardReplace gets campaignCards and this
                    // entry to build the new list.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CampaignCardLabel(card)()
                        Spacer(Modifier.weight(1f))
                        // A returned card is ready again: not past the 3 ready.
                        TextButton(onClick = CampaignCardReplace(onCampaignCardsChange, campaignCards, entry), enabled = readyIds.size < 3) { Text("Return") }
                    }
                }
            }
        },
    )
}
