/*
 * Builds the local game's setup flow and its navigation routes. A three-page pager moves the user
 * from the player count, to one troupe per player slot, to a ready page that starts the game. Only
 * its own buttons turn the pages. The slots and the player count live in the activity's shared
 * view model as snapshot state, so every dialog, card and list here reads and writes the same
 * list. maxCharsForCount and finalCharIds turn the player count and each slot's settings into the
 * characters that go into play. The picker, browse, QR, scan and import-failure overlays are drawn
 * over the pager, each shown while its own state is set.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterEventForwarder
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Faction
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.playerName
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.requestTroupeScan
import io.github.zensavex.lunachron.safePopBackStack
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import kotlinx.coroutines.launch

/** One player's place in game setup. Every field has a default, so SlotData() is an empty slot. */
data class SlotData(
    val troupe: Troupe? = null,
    /** The troupe has more characters than the player count allows. */
    val isTooBig: Boolean = false,
    /** Characters picked from a troupe that is too big. */
    val selectedCharIds: List<Int> = emptyList(),
    /** Whether the slot's character picker is open. */
    val pickerOpen: Boolean = false,
    /** How many characters the player fields (1..max, the slot's count stepper); 0: max. */
    val maxPlayers: Int = 0,
    /** The name an unsaved (scanned) troupe gets when it is saved; empty: its own. */
    val troupeName: String = "",
)

/** Most characters each player fields: six in a two-player game, five with three, four with more. */
fun maxCharsForCount(count: Int): Int = when {
    /**
     * Any count of two or less, including 0 or 1, gets six. For example, 3 gives 5 and 4 or more
     * gives 4.
     */
    count <= 2 -> 6
    count == 3 -> 5
    else -> 4
}

/** The characters a slot takes into play: the picked ones, else its troupe's, at most its count. */
fun finalCharIds(slot: SlotData, max: Int): List<Int> {
    // A stored count outside 1..max counts as max. With max 5, a maxPlayers of 3 gives 3, while 0
    // or 7 gives 5.
    val limit = if (slot.maxPlayers in 1..max) slot.maxPlayers else max
    // Picked ids win over the troupe's full list. With no troupe and no picks the result is empty,
    // which keeps Start Game disabled.
    return slot.selectedCharIds.ifEmpty { slot.troupe?.characterIds.orEmpty() }.take(limit)
}

/** The colour a faction's troupes are shown in. */
fun getFactionColor(faction: Faction): Color = when (faction) {
    // As an expression, this when must cover every faction, so a new faction needs its own branch
    // here before this compiles.
    Faction.EMBERWARD -> Color(0xFFB5452B)
    Faction.TIDEBOUND -> Color(0xFF2B6CB5)
    Faction.THORNVEIL -> Color(0xFF3C8A3A)
    Faction.GLOOMSPIRE -> Color(0xFF6A3C8A)
}

/** The local game's screens: setup, the game, and the stats of past games. */
fun NavGraphBuilder.gameRoutes(
    activity: MainActivity,
    navController: NavHostController,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    // Every route reads the same activity view model, so the setup slots are still there after a
    // trip to the editor or the game.
    composable(Screen.GameSetup.route) {
        val viewModel = activity.viewModel
        // collectAsState recomposes the screen each time the view model's state flow emits.
        val state by viewModel.state.collectAsState()
        GameSetupScreen(
            state = state,
            viewModel = viewModel,
            onEvent = remember(viewModel) { CharacterEventForwarder(viewModel) },
            onNavigateToAddEditTroupe = { navController.navigate(Screen.AddEditTroupe.route) },
            onStartGame = { navController.navigate(Screen.Game.route) },
            onTargetPositioned = onTargetPositioned,
            // Multi-device play's Host / Join section (MultiDeviceDialogs.kt).
            multiDeviceContent = {
                MultiDeviceSetupActions(state, remember(viewModel) { CharacterEventForwarder(viewModel) }) {
                    // Hosting or joining from the multi-device section leads on to the tournament
                    // waiting room.
                    navController.navigate(Screen.TournamentWaitingRoom.route)
                }
            },
        )
    }
    composable(Screen.Game.route) {
        val viewModel = activity.viewModel
        val state by viewModel.state.collectAsState()
        val players by viewModel.playersWithCharacters.collectAsState()
        GameScreen(
            state = state,
            players = players,
            onEvent = remember(viewModel) { CharacterEventForwarder(viewModel) },
            onNewGame = {
                if (!navController.popBackStack(Screen.GameSetup.route, inclusive = false)) {
                    navController.safePopBackStack()
                    navController.navigate(Screen.GameSetup.route)
                }
            },
            onShowStats = { navController.navigate(Screen.Stats.route) { popUpTo(Screen.Characters.route) } },
        )
    }
    composable(Screen.Stats.route) {
        // remember keeps one results Flow across recompositions. The list stays empty until that
        // flow first emits.
        val results by remember { activity.viewModel.repository.getGameResults() }.collectAsState(initial = emptyList())
        StatsScreen(results)
    }
}

/**
 * Local game setup, a pager over [LocalSetupStep]: the player count (with [multiDeviceContent],
 * the multi-device Host / Join section), a troupe per player slot (picker, browse sheet, new or
 * edited troupe, scan, and a character picker for troupes that are too big), then the ready step
 * and Start. The slots live in the view model, so they outlive trips to the troupe editor.
 */
@Composable
fun GameSetupScreen(
    state: CharacterState,
    viewModel: CharacterViewModel,
    onEvent: (CharacterEvent) -> Unit,
    onNavigateToAddEditTroupe: () -> Unit,
    onStartGame: () -> Unit,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    multiDeviceContent: @Composable () -> Unit = {},
) {
    val theme = LocalAppThemeProperties.current
    val slots = viewModel.setupSlots
    val playerCount = viewModel.setupPlayerCount
    // Recomputed on every recomposition, so a change of player count changes every limit on every
    // step at once.
    val max = maxCharsForCount(playerCount.intValue)
    val pagerState = rememberPagerState { LocalSetupStep.entries.size }
    val scope = rememberCoroutineScope()
    // scrollToPage suspends, so each page change runs in a coroutine on the screen's scope.
    val goTo: (LocalSetupStep) -> Unit = { step -> scope.launch { scrollToPage(pagerState, step.ordinal) } }
    // The picker and browse flags survive configuration changes. The QR troupe and the scan slot
    // use plain remember, so they reset when the activity is recreated.
    var pickerSlot by rememberSaveable { mutableStateOf<Int?>(null) }
    var browseOpen by rememberSaveable { mutableStateOf(false) }
    var qrTroupe by remember { mutableStateOf<Troupe?>(null) }
    var scanSlot by remember { mutableStateOf<Int?>(null) }

    // A slot's troupe edited in the troupe editor comes back saved: the slot takes the new version.
    LaunchedEffect(state.troupes) {
        for (i in slots.indices) {
            // An empty slot's troupe id is null, which no troupe id matches, so empty slots are
            // skipped.
            val saved = state.troupes.find { it.id == slots[i].troupe?.id }
            // Reassigning only when the copies differ keeps a troupe list that has not changed
            // from rewriting every slot.
            if (saved != null && saved != slots[i].troupe) TroupeAssignSlot(slots, i, max)(saved)
        }
    }

    Box(Modifier.fillMaxSize()) {
        // Swiping is off, so goTo is the only way between steps and the size checks on the Next
        // buttons cannot be skipped.
        HorizontalPager(pagerState, Modifier.fillMaxSize(), userScrollEnabled = false) { page ->
            when (LocalSetupStep.entries[page]) {
                LocalSetupStep.PLAYER_COUNT -> Column(
                    Modifier.fillMaxSize().padding(theme.screenPadding),
                    verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing),
                ) {
                    Text("How many players?", style = theme.titleStyle)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        (2..4).forEach { n ->
                            FilterChip(
                                selected = playerCount.intValue == n,
                                onClick = { playerCount.intValue = n },
                                label = { Text("$n players") },
                            )
                        }
                    }
                    // The hint follows the chip selected, because max is derived from the same
                    // count.
                    Text("Each player fields up to $max characters.", style = MaterialTheme.typography.bodySmall)
                    // The slot list is resized only on Next, not when a chip is tapped.
                    Button(onClick = {
                        // One slot per player: extra slots go, missing ones come empty.
                        while (slots.size > playerCount.intValue) slots.removeAt(slots.lastIndex)
                        while (slots.size < playerCount.intValue) slots.add(SlotData())
                        goTo(LocalSetupStep.TROUPE_SELECTION)
                    }) { Text("Next") }
                    multiDeviceContent()
                }
                LocalSetupStep.TROUPE_SELECTION -> {
                    // The item renderers are called from the item lambdas: passed as itemContent
                    // themselves they lack the Function4 bridge Compose expects (AbstractMethodError).
                    val slotItem = TroupeSelectionItemContent(
                        items = slots,
                        state = state,
                        max = max,
                        slots = slots,
                        onScanRequest = { scanSlot = it },
                        viewModel = viewModel,
                        // The slot's "Choose Troupe" opens the picker for the slot just recorded.
                        onNavigateToAddEditTroupe = { pickerSlot = viewModel.pendingTroupePlayerIndex },
                        onShowQr = remember { TroupeQrAction { qrTroupe = it } },
                        onRequestSave = { index, troupe -> onEvent(CharacterEvent.SaveTroupe(troupe, index)) },
                        // No tutorial step points at a slot's troupe yet.
                        onPositioned = { _, _ -> },
                    )
                    // These are the slot indices whose troupe has more characters than the limit.
                    // With four players the limit is 4, so a slot holding a six-character troupe
                    // appears here and gets a picker below the slot cards.
                    val tooBig = slots.indices.filter { (slots[it].troupe?.characterIds?.size ?: 0) > max }
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(theme.screenPadding),
                        verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing),
                    ) {
                        item {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                TextButton(onClick = { goTo(LocalSetupStep.PLAYER_COUNT) }) { Text("Back") }
                                Spacer(Modifier.weight(1f))
                                TextButton(onClick = { browseOpen = true }) { Text("Browse Troupes") }
                            }
                        }
                        items(
                            count = slots.size,
                            key = SlotKeyAt({ index, _ -> index }, slots),
                            contentType = TroupeSelectionKeyLambda(slots),
                        ) { slotItem(this, it) }
                        tooBig.forEach { i ->
                            item(key = "picker_$i") { SlotCharacterPicker(slots, i, max, state) }
                        }
                        item {
                            Button(
                                onClick = { goTo(LocalSetupStep.READY) },
                                enabled = slots.isNotEmpty() && slots.all { it.troupe != null },
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("Next") }
                        }
                    }
                }
                LocalSetupStep.READY -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(theme.screenPadding),
                    verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing),
                ) {
                    // Built once per composition of the list and then called for each slot row.
                    val readyItem = ReadyStepSlotContent(slots, state, max, theme)
                    items(
                        count = slots.size,
                        key = ReadyStepIndexedKey({ index, _ -> index }, slots),
                        contentType = ReadyStepIndexedContentType(slots),
                    ) { readyItem(this, it) }
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextButton(onClick = { goTo(LocalSetupStep.TROUPE_SELECTION) }) { Text("Back") }
                            Spacer(Modifier.weight(1f))
                            Button(
                                onClick = {
                                    onEvent(CharacterEvent.StartGame(slots.map { it.troupe!!.copy(characterIds = finalCharIds(it, max)) }))
                                    onStartGame()
                                },
                                enabled = slots.isNotEmpty() && slots.all { it.troupe != null && finalCharIds(it, max).isNotEmpty() },
                                modifier = Modifier.onGloballyPositioned { onTargetPositioned("StartGameButton", it) },
                            ) { Text("Start Game") }
                        }
                    }
                }
            }
        }

        // The index check drops a picker left pointing past the end after the slot list shrank.
        pickerSlot?.takeIf { it in slots.indices }?.let { i ->
            // Closing ends the slot's pick (else a troupe made later on the troupe list would fill it).
            val close = { pickerSlot = null; viewModel.pendingTroupePlayerIndex = null }
            // The actions are rebuilt only when the picked slot index changes.
            val onNew = remember(i) { NewTroupeAction(viewModel, i, onNavigateToAddEditTroupe) }
            val onEdit = remember(i) { EditTroupeAction(viewModel, i, onNavigateToAddEditTroupe) }
            TroupePickerDialog(
                troupes = state.troupes,
                onSelect = { TroupeAssignSlot(slots, i, max)(it); close() },
                onDismiss = close,
                onNewTroupe = { close(); onNew() },
                onEditTroupe = { close(); onEdit(it) },
            )
        }
        // Without the empty check, lastIndex would be -1 below.
        if (browseOpen && slots.isNotEmpty()) {
            // A browsed troupe fills the first empty slot, or the last one when all are taken.
            val target = slots.indexOfFirst { it.troupe == null }.takeIf { it >= 0 } ?: slots.lastIndex
            TroupeBrowseSheet(
                troupes = state.troupes,
                characters = state.characters,
                onTroupeSelected = { TroupeAssignSlot(slots, target, max)(it); browseOpen = false },
                onDismiss = { browseOpen = false },
            )
        }
        qrTroupe?.let { t ->
            TroupeQrDialog(t, viewModel.generateFullShareCode(t, state.characters, state.upgradeCards)) { qrTroupe = null }
        }
        scanSlot?.let { i ->
            // The camera's view while the scanner reads a troupe code for slot i; Close gives up.
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)), contentAlignment = Alignment.Center) {
                Text("Scanning a troupe QR code for Player ${i + 1}…", color = Color.White)
                IconButton(onClick = { scanSlot = null }, modifier = Modifier.align(Alignment.TopEnd), content = `closeIcon$1`)
            }
            // Keyed on the slot index, the request runs once per scan. Once requestTroupeScan
            // returns, the overlay closes. The Close button removes this effect from composition,
            // which cancels its coroutine.
            LaunchedEffect(i) {
                viewModel.requestTroupeScan(i)
                scanSlot = null
            }
        }
        // A scan that read no troupe code says so here, not later on the troupe list.
        if (state.troupeImportFailed) {
            val dismiss = { onEvent(CharacterEvent.DismissTroupeImportFailed) }
            AlertDialog(
                onDismissRequest = dismiss,
                confirmButton = { TextButton(onClick = dismiss) { Text("OK") } },
                title = { Text("Failed") },
                text = { Text("That is not a troupe code.") },
            )
        }
    }
}

/** The character picker of slot [i], whose troupe has more characters than [max]. */
@Composable
private fun SlotCharacterPicker(slots: SnapshotStateList<SlotData>, i: Int, max: Int, state: CharacterState) {
    // The slot is read from the shared list, so this picker recomposes when the slot's entry is
    // replaced.
    val slot = slots[i]
    // Ids with no matching character are dropped, so chars.size can be lower than the troupe's id
    // count shown on the card.
    val chars = slot.troupe?.characterIds.orEmpty().mapNotNull { id -> state.characters.find { it.id == id } }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "${state.playerName(i)}: choose $max of ${chars.size} (${slot.selectedCharIds.size} chosen)",
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall,
            )
            // One toggle is kept per slot list and index, so the button's handler survives
            // recompositions.
            TextButton(onClick = remember(slots, i) { SlotPickerToggle(slots, i) }) {
                Text(if (slot.pickerOpen) "Done" else "Choose")
            }
        }
        if (slot.pickerOpen) {
            // The toggle is also keyed on max, so a change of player count rebuilds it with the
            // new limit.
            val onToggle = remember(slots, i, max) { CharacterIdToggle(slots, i, max) }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(
                    count = chars.size,
                    key = CharacterPickerRowKey({ it.id }, chars),
                    contentType = CharacterPickerRowContentType(CharacterPickerRowEmptyContentType(), chars),
                ) { k -> CharacterPickerRowItem(k, chars, slot.selectedCharIds, max, onToggle) }
            }
        }
    }
}

/**
 * One player slot of game setup: the player, then either Choose Troupe / Scan, or the troupe
 * with its characters, QR, change and clear ("Are you sure?"), the too-big flag, the count of
 * characters in play and, for an unsaved (scanned) troupe, its name and Save.
 */
@Composable
fun TroupeSlotCard(
    index: Int,
    slot: SlotData,
    max: Int,
    characters: List<Character>,
    troupes: List<Troupe>,
    playerName: String,
    isUnsaved: Boolean,
    // TroupeSelectionItemContent's handlers end in a list's addAll, so they return its Boolean.
    onCountChange: (Int) -> Any,
    onNameChange: (String) -> Any,
    onClear: () -> Any,
    onScan: () -> Unit,
    onAddEditTroupe: () -> Unit,
    onChangeTroupe: (Int) -> Unit,
    onShowQr: (Troupe) -> Unit,
    onSave: (Troupe) -> Unit,
    onPositioned: (Int, Troupe) -> Unit,
) {
    val theme = LocalAppThemeProperties.current
    val troupe = slot.troupe
    // Each card has its own confirmation flag, so clearing one slot never opens another slot's
    // dialog.
    var confirmClear by remember { mutableStateOf(false) }
    Card(
        Modifier.fillMaxWidth().onGloballyPositioned { if (troupe != null) onPositioned(index, troupe) },
        shape = theme.cardShape,
    ) {
        Column(Modifier.padding(theme.cardPadding), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(playerName.uppercase(), style = MaterialTheme.typography.labelMedium)
            if (troupe == null) {
                // The count shows how many saved troupes the Choose Troupe picker will offer.
                Text("No troupe yet (${troupes.size} saved)", style = MaterialTheme.typography.bodySmall)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onAddEditTroupe) { Text("Choose Troupe") }
                    OutlinedButton(onClick = onScan) { Text("Scan") }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        troupe.troupeName,
                        Modifier.weight(1f),
                        color = getFactionColor(troupe.faction),
                        style = theme.titleStyle.copy(fontSize = 16.sp),
                    )
                    IconButton(onClick = { onShowQr(troupe) }) { Icon(Icons.Default.QrCode, "Show QR") }
                    // The handler gets only the troupe's id, not the troupe itself.
                    IconButton(onClick = { onChangeTroupe(troupe.id) }) { Icon(Icons.Default.SwapHoriz, "Change troupe") }
                    IconButton(onClick = { confirmClear = true }) { Icon(Icons.Default.Close, "Clear slot") }
                }
                Text(
                    troupe.characterIds.mapNotNull { id -> characters.find { it.id == id }?.name }.joinToString("  ·  "),
                    style = MaterialTheme.typography.bodySmall,
                )
                // The warning shows when the stored flag is set or when the size alone exceeds the
                // limit, so a slot whose flag was never set is still warned.
                if (slot.isTooBig || troupe.characterIds.size > max) {
                    Text(
                        "${troupe.characterIds.size} characters: choose $max below.",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Both buttons send the shown count plus or minus one without clamping, and the
                // handler decides what it stores. Whatever is stored, finalCharIds treats a count
                // outside 1..max as max: with max 4 and 4 shown, − sends 3.
                val count = finalCharIds(slot, max).size
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Characters in play: $count", Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                    IconButton(onClick = { onCountChange(count - 1) }) { Icon(Icons.Default.Remove, "Fewer characters") }
                    IconButton(onClick = { onCountChange(count + 1) }) { Icon(Icons.Default.Add, "More characters") }
                }
                if (isUnsaved) {
                    OutlinedTextField(
                        value = slot.troupeName,
                        onValueChange = { onNameChange(it) },
                        label = { Text("Troupe name") },
                        placeholder = { Text(troupe.troupeName) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // A blank or whitespace-only name falls back to the troupe's own name. For
                    // example, "  " saves the troupe under its current name.
                    TextButton(onClick = { onSave(troupe.copy(troupeName = slot.troupeName.ifBlank { troupe.troupeName })) }) {
                        Text("Save Troupe")
                    }
                }
            }
        }
    }
    // The dialog sits outside the Card, and the slot is cleared only through its confirm button.
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            confirmButton = {
                TextButton(onClick = { confirmClear = false; onClear() }, content = `confirmButtonText$1`)
            },
            dismissButton = { TextButton(onClick = { confirmClear = false }, content = `cancelDialogTextButton$1`) },
            title = `areYouSureText$1`,
        )
    }
}

/** A character of the setup character picker: its portrait, ringed when selected, faint when locked. */
@Composable
fun CharacterBubble(character: Character, isSelected: Boolean, isLocked: Boolean, onClick: () -> Unit) {
    Column(
        Modifier.width(64.dp).alpha(if (isLocked) 0.4f else 1f).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val ring = if (isSelected) Modifier.border(3.dp, MaterialTheme.colorScheme.primary, CircleShape) else Modifier
        // The 3 dp padding applies whether or not the ring is drawn, so selecting a character does
        // not shift or resize its portrait.
        Box(ring.padding(3.dp)) { CharacterPortrait(character, 48.dp) }
        Text(character.name, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
