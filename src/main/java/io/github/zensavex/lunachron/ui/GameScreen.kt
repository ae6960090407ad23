package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterPlayState
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.moonstoneTotals
import io.github.zensavex.lunachron.playStateKey
import io.github.zensavex.lunachron.playerName
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import io.github.zensavex.lunachron.winnerIndex

/** The rows of the game grid: a header per player, then a card per character. */
private fun gameGrid(players: List<Pair<Troupe, List<Character>>>, playStates: Map<String, CharacterPlayState>, all: List<Character>) =
    players.flatMapIndexed { p, (troupe, chars) ->
        listOf<GameGridItem>(GameGridItem.Header(p, troupe)) + chars.mapIndexed { k, c ->
            val ps = playStates[playStateKey(p, k)]
            val summoners = chars.filter { c.id in it.summonsCharacterIds }
            GameGridItem.CharItem(
                playerIndex = p,
                charIndex = k,
                character = ps?.transformedInto?.let { id -> all.find { it.id == id } } ?: c,
                isSummoned = c.id !in troupe.characterIds,
                summoner = summoners.find { it.id == ps?.summonerId } ?: summoners.singleOrNull(),
                isDormant = ps?.isActive == false,
            )
        }
    }

/**
 * The local game: each player's header with the collapsible pool bar, and a card per character
 * with health, energy, moonstone and pool-resource steppers, Transform and, for summoned
 * characters, Call to Battle (with the summoner picker when several could summon it). A
 * character's moonstone count can be dragged onto another character to hand one over. The flag
 * ends the game: the player with the most moonstones wins, a tie is a draw. Only the player
 * [localPlayerIndex] (null: every player, a local game) may change things.
 */
@Composable
fun GameScreen(
    state: CharacterState,
    players: List<Pair<Troupe, List<Character>>>,
    onEvent: (CharacterEvent) -> Unit,
    onNewGame: () -> Unit,
    onShowStats: () -> Unit,
    localPlayerIndex: Int? = null,
) {
    val theme = LocalAppThemeProperties.current
    val playStates = state.characterPlayStates
    val characterBounds = remember { mutableStateMapOf<String, Rect>() }
    var endAsked by remember { mutableStateOf(false) }
    // The winner's line once the game has ended; "" for a draw.
    var outcome by rememberSaveable { mutableStateOf<String?>(null) }
    var summonerPicker by remember { mutableStateOf<Pair<SummonerPickerState, Int>?>(null) }
    val grid = remember(players, playStates, state.characters) { gameGrid(players, playStates, state.characters) }
    val totals = moonstoneTotals(players, playStates)

    if (players.isEmpty()) {
        Column(Modifier.fillMaxSize().padding(theme.screenPadding), verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing)) {
            Text("No game in progress.", style = theme.titleStyle)
            Button(onClick = onNewGame) { Text("Game Setup") }
            OutlinedButton(onClick = onShowStats) { Text("Stats") }
        }
    } else {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = theme.screenPadding), verticalAlignment = Alignment.CenterVertically) {
                Text("Moonstones: " + totals.joinToString(" · "), Modifier.weight(1f), style = MaterialTheme.typography.labelLarge)
                // The shared icons carry no description, so their buttons get one.
                IconButton(
                    onClick = { endAsked = true },
                    modifier = Modifier.semantics { contentDescription = "End game" },
                    content = ComposableSingletons.endGameFlagIcon,
                )
            }
            LazyVerticalGrid(
                GridCells.Adaptive(170.dp),
                Modifier.weight(1f),
                contentPadding = PaddingValues(theme.screenPadding),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(
                    count = grid.size,
                    key = { i ->
                        when (val item = grid[i]) {
                            is GameGridItem.Header -> "header_${item.playerIndex}"
                            is GameGridItem.CharItem -> playStateKey(item.playerIndex, item.charIndex)
                        }
                    },
                    span = { i -> GridItemSpan(if (grid[i] is GameGridItem.Header) maxLineSpan else 1) },
                ) { i ->
                    when (val item = grid[i]) {
                        is GameGridItem.Header -> PoolBar(item, players[item.playerIndex].second, state, localPlayerIndex)
                        is GameGridItem.CharItem -> {
                            val key = playStateKey(item.playerIndex, item.charIndex)
                            val own = players[item.playerIndex].second
                            val original = own[item.charIndex]
                            val ps = playStates[key] ?: CharacterPlayState(original.health, isActive = !item.isSummoned)
                            CharacterPlayCard(
                                item, ps, state, own.flatMap { it.poolResources }.distinctBy { it.name },
                                localPlayerIndex == null || localPlayerIndex == item.playerIndex, characterBounds, onEvent,
                            ) {
                                val summoners = own.filter { original.id in it.summonsCharacterIds }
                                when {
                                    !item.isDormant -> onEvent(CharacterEvent.UpdatePlayState(key, ps.copy(isActive = false)))
                                    summoners.size > 1 ->
                                        summonerPicker = SummonerPickerState(item.playerIndex, original, summoners) to item.charIndex
                                    else -> onEvent(CharacterEvent.UpdatePlayState(key, ps.copy(isActive = true, summonerId = summoners.singleOrNull()?.id)))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    summonerPicker?.let { (picker, charIndex) ->
        val selectedCharId = remember(picker) { mutableStateOf<Int?>(null) }
        val key = playStateKey(picker.playerIndex, charIndex)
        val close = { summonerPicker = null }
        AlertDialog(
            onDismissRequest = close,
            // Nothing to confirm until a summoner is picked.
            confirmButton = {
                val id = selectedCharId.value
                if (id == null) {
                    ComposableSingletons.emptySummonerConfirmButton()
                } else {
                    TextButton(onClick = {
                        val ps = playStates[key] ?: CharacterPlayState(picker.character.health)
                        onEvent(CharacterEvent.UpdatePlayState(key, ps.copy(isActive = true, summonerId = id)))
                        close()
                    }) { Text("Call to Battle") }
                }
            },
            dismissButton = { TextButton(onClick = close, content = ComposableSingletons.summonerPickerCancelButtonText) },
            title = { Text("Who summons ${picker.character.name}?") },
            text = {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(
                        count = picker.possibleSummoners.size,
                        key = PortraitColumnKeyFunction({ it.id }, picker.possibleSummoners),
                        contentType = PortraitColumnContentTypeFunction({ "portrait" }, picker.possibleSummoners),
                    ) { i ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            PortraitColumnItem(i, picker.possibleSummoners, selectedCharId)
                            val c = picker.possibleSummoners[i]
                            Text(c.name, Modifier.clickable(onClick = PortraitCharacterClick(c, selectedCharId)).padding(start = 12.dp))
                        }
                    }
                }
            },
        )
    }
    if (endAsked) {
        AlertDialog(
            onDismissRequest = { endAsked = false },
            confirmButton = {
                TextButton(onClick = {
                    endAsked = false
                    val winner = winnerIndex(players, playStates)
                    outcome = winner?.let { "${state.playerName(it)} wins with ${totals[it]} Moonstones!" } ?: ""
                    onEvent(CharacterEvent.EndGame(winner))
                }) { Text("End Game", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { endAsked = false }, content = ComposableSingletons.endGameCancelButtonText) },
            title = ComposableSingletons.endGameTitleText,
            text = ComposableSingletons.endGameMessageText,
        )
    }
    outcome?.let { line ->
        AlertDialog(
            onDismissRequest = { outcome = null },
            confirmButton = {
                TextButton(onClick = { outcome = null; onNewGame() }) {
                    ComposableSingletons.newGameIcon()
                    Text("New Game", Modifier.padding(start = 6.dp))
                }
            },
            dismissButton = {
                IconButton(
                    onClick = { outcome = null },
                    modifier = Modifier.semantics { contentDescription = "Close" },
                    content = ComposableSingletons.gameOverCloseIcon,
                )
            },
            // A draw has no winner to title the dialog.
            title = { if (line.isEmpty()) ComposableSingletons.emptyDrawTitle() else Text("Game Over") },
            text = {
                if (line.isEmpty()) ComposableSingletons.drawMessageText() else Text(line, Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            },
        )
    }
}

/**
 * A player's header: name and troupe, over the pool of resources its characters
 * share. A tap on the row or a vertical drag (only on a local bar) opens or collapses the pool.
 */
@Composable
private fun PoolBar(header: GameGridItem.Header, chars: List<Character>, state: CharacterState, localPlayerIndex: Int?) {
    val theme = LocalAppThemeProperties.current
    val p = header.playerIndex
    val resources = chars.flatMap { it.poolResources }.distinctBy { it.name }
    var expanded by rememberSaveable { mutableStateOf(true) }
    var dragged by remember { mutableFloatStateOf(0f) }
    val isLocal = localPlayerIndex == null || localPlayerIndex == p
    val dragHandler = remember(isLocal) {
        CollapsiblePoolBarDragHandler(
            isLocal,
            onDragStart = { dragged = 0f },
            onDragEnd = { if (dragged > 24f) expanded = true else if (dragged < -24f) expanded = false },
            onDrag = { dragged += it.y },
        )
    }
    Surface(
        Modifier.fillMaxWidth().pointerInput(isLocal, dragHandler),
        shape = theme.cardShape,
        color = MaterialTheme.colorScheme.primaryContainer,
    ) {
        Column(Modifier.padding(theme.cardPadding)) {
            Row(Modifier.clickable { expanded = !expanded }, verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(state.playerName(p), style = MaterialTheme.typography.labelMedium)
                    Text(header.troupe.troupeName, color = getFactionColor(header.troupe.faction), style = MaterialTheme.typography.titleMedium)
                }
                Box(Modifier.rotate(if (expanded) 180f else 0f)) { ComposableSingletons.poolBarExpandIcon() }
            }
            if (expanded) {
                if (resources.isEmpty()) Text("No pool resources", style = MaterialTheme.typography.bodySmall)
                resources.forEach { r ->
                    val inPool = state.poolResourceCounts["${p}_${r.name}"] ?: r.maxInPool
                    Text("${r.name}: $inPool of ${r.maxInPool} in the pool (${r.maxPerCharacter} per character)", style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/** A −/+ row around [label]; the buttons read "Decrease [name]" and "Increase [name]". */
@Composable
private fun Stepper(
    name: String,
    label: String,
    enabled: Boolean,
    minusIcon: @Composable () -> Unit,
    plusIcon: @Composable () -> Unit,
    onMinus: () -> Unit,
    onPlus: () -> Unit,
    labelModifier: Modifier = Modifier,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onMinus, Modifier.size(28.dp).semantics { contentDescription = "Decrease $name" }, enabled, content = minusIcon)
        Text(label, labelModifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
        IconButton(onClick = onPlus, Modifier.size(28.dp).semantics { contentDescription = "Increase $name" }, enabled, content = plusIcon)
    }
}

/** One character of the grid; its bounds are kept in [characterBounds] for moonstone drops. */
@Composable
private fun CharacterPlayCard(
    item: GameGridItem.CharItem,
    ps: CharacterPlayState,
    state: CharacterState,
    poolResources: List<io.github.zensavex.lunachron.PoolResourceDefinition>,
    isLocal: Boolean,
    characterBounds: SnapshotStateMap<String, Rect>,
    onEvent: (CharacterEvent) -> Unit,
    onCallToBattle: () -> Unit,
) {
    val theme = LocalAppThemeProperties.current
    val c = item.character
    val key = playStateKey(item.playerIndex, item.charIndex)
    val here = StoneSource.Character(item.playerIndex, item.charIndex)
    val update = { next: CharacterPlayState -> onEvent(CharacterEvent.UpdatePlayState(key, next)) }
    var stonesOrigin by remember { mutableStateOf(Offset.Zero) }
    var dragAt by remember { mutableStateOf(Offset.Zero) }
    DisposableEffect(key) { CharacterBoundsDisposable(characterBounds, key) }
    Card(
        Modifier.fillMaxWidth().alpha(if (item.isDormant) 0.6f else 1f).onGloballyPositioned { characterBounds[key] = it.boundsInRoot() },
        shape = theme.cardShape,
    ) {
        Column(Modifier.padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CharacterPortrait(c, 36.dp)
                Column(Modifier.weight(1f).padding(start = 6.dp)) {
                    Text(c.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    item.summoner?.let { Text("Summoned by ${it.name}", style = MaterialTheme.typography.labelSmall) }
                }
                if (item.isSummoned) {
                    Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) {
                        Box(Modifier.padding(horizontal = 6.dp)) { ComposableSingletons.summonedBadgeText() }
                    }
                }
                val target = c.transformsInto?.let { id -> state.characters.find { it.id == id } }
                if (target != null && isLocal) {
                    IconButton(
                        onClick = { update(ps.copy(transformedInto = target.id, currentHealth = target.health)) },
                        modifier = Modifier.size(32.dp),
                        content = ComposableSingletons.transformIcon,
                    )
                }
            }
            if (item.isSummoned) {
                OutlinedButton(
                    onClick = onCallToBattle,
                    Modifier.fillMaxWidth().height(32.dp),
                    enabled = isLocal,
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    content = if (item.isDormant) ComposableSingletons.callToBattleButtonText else ComposableSingletons.activeButtonText,
                )
            }
            if (!item.isDormant) {
                Stepper(
                    "health", "Health ${ps.currentHealth}/${c.health}", isLocal,
                    ComposableSingletons.healthMinusIcon, ComposableSingletons.healthPlusIcon,
                    { update(ps.copy(currentHealth = (ps.currentHealth - 1).coerceAtLeast(0))) },
                    { update(ps.copy(currentHealth = (ps.currentHealth + 1).coerceAtMost(c.health))) },
                )
                Stepper(
                    "energy", "Energy ${ps.energy}", isLocal,
                    ComposableSingletons.energyMinusIcon, ComposableSingletons.energyPlusIcon,
                    { update(ps.copy(energy = (ps.energy - 1).coerceAtLeast(0))) },
                    { update(ps.copy(energy = ps.energy + 1)) },
                )
                // The count itself can be dragged onto another character to hand it a moonstone.
                Stepper(
                    "moonstones", "◆ ${ps.moonstones}", isLocal,
                    ComposableSingletons.moonstonesMinusIcon, ComposableSingletons.moonstonesPlusIcon,
                    { onEvent(CharacterEvent.MoveMoonstone(here, StoneSource.Pot)) },
                    { onEvent(CharacterEvent.MoveMoonstone(StoneSource.Pot, here)) },
                    Modifier.onGloballyPositioned { stonesOrigin = it.positionInRoot() }.pointerInput(key, isLocal) {
                        if (!isLocal) return@pointerInput
                        detectDragGestures(
                            onDragStart = { dragAt = stonesOrigin + it },
                            onDragEnd = {
                                characterBounds.entries.firstOrNull { it.key != key && it.value.contains(dragAt) }?.let { (to, _) ->
                                    val (p, k) = to.split("_").map(String::toInt)
                                    onEvent(CharacterEvent.MoveMoonstone(here, StoneSource.Character(p, k)))
                                }
                            },
                        ) { change, amount ->
                            change.consume()
                            dragAt += amount
                        }
                    },
                )
                poolResources.forEach { r ->
                    Stepper(
                        r.name, "${r.name} ${ps.resources[r.name] ?: 0}", isLocal,
                        ComposableSingletons.poolResourceMinusIcon, ComposableSingletons.poolResourcePlusIcon,
                        { onEvent(CharacterEvent.MovePoolResource(item.playerIndex, item.charIndex, r, toCharacter = false)) },
                        { onEvent(CharacterEvent.MovePoolResource(item.playerIndex, item.charIndex, r, toCharacter = true)) },
                    )
                }
            }
        }
    }
}
