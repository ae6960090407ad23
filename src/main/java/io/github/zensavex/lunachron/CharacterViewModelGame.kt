/*
 * Runs a local game on the view model's state. startGame stores the chosen troupes, waits until
 * playersWithCharacters has loaded their characters, then gives each character a
 * CharacterPlayState keyed by player and character position. Moonstones and pool resources then
 * move through _state.update with bounds checks, and winnerIndex and moonstoneTotals read the same
 * keys. endGame hands a snapshot to SaveGameResult before clearing the game. Positions, not ids,
 * tie play states to players, so those states depend on playersWithCharacters keeping its order.
 */
package io.github.zensavex.lunachron

import androidx.lifecycle.viewModelScope
import io.github.zensavex.lunachron.ui.OfflineSetupUIPlayerTroupeCollector
import io.github.zensavex.lunachron.ui.OfflineSetupUITroupeEventCollector
import io.github.zensavex.lunachron.ui.StoneSource
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * How one character of a local game stands; [CharacterState.characterPlayStates] keys it
 * "playerIdx_charIdx" (see [playStateKey]).
 */
@Serializable
data class CharacterPlayState(
    val currentHealth: Int,
    val energy: Int = 0,
    val moonstones: Int = 0,
    /** False for a summoned character until it is called to battle (dormant). */
    val isActive: Boolean = true,
    /** The character that summoned this one, when picked. */
    val summonerId: Int? = null,
    /** The character id this one has transformed into. */
    val transformedInto: Int? = null,
    /** Pool resources held, by resource name. */
    val resources: Map<String, Int> = emptyMap(),
)

/**
 * Both indexes count from 0, so player 1's third character is "1_2".
 */
fun playStateKey(playerIndex: Int, charIndex: Int) = "${playerIndex}_$charIndex"

/** The name a local player goes by: the player's own name for the first, else "Player N". */
fun CharacterState.playerName(index: Int): String =
    if (index == 0) name.ifEmpty { "Player 1" } else "Player ${index + 1}"

/** Moonstones held by each player's characters. */
fun moonstoneTotals(players: List<Pair<Troupe, List<Character>>>, playStates: Map<String, CharacterPlayState>): List<Int> =
    players.mapIndexed { p, (_, chars) -> chars.indices.sumOf { k -> playStates[playStateKey(p, k)]?.moonstones ?: 0 } }

/** The player with more moonstones than every other, or null for a draw. */
fun winnerIndex(players: List<Pair<Troupe, List<Character>>>, playStates: Map<String, CharacterPlayState>): Int? {
    // Example: totals [3, 5, 2] give player 1, [3, 5, 5] give null because the top is shared, and
    // no players give null.
    val totals = moonstoneTotals(players, playStates)
    val best = totals.maxOrNull() ?: return null
    return totals.indexOf(best).takeIf { totals.count { it == best } == 1 }
}

/**
 * The active troupes with their characters, summoned ones appended (the game screen's player
 * data). Each troupe's characters come through TroupePairFlow into PlayersWithCharactersCombineFlow;
 * with no active troupes PlayersWithCharactersEmitter emits the one empty list a combine would not.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal fun CharacterViewModel.playersWithCharactersFlow(): Flow<List<Pair<Troupe, List<Character>>>> =
    state.distinctUntilChangedBy { it.activeTroupes to it.characters }.flatMapLatest { s ->
        if (s.activeTroupes.isEmpty()) {
            flow<List<Pair<Troupe, List<Character>>>> { PlayersWithCharactersEmitter(this@playersWithCharactersFlow)(this, s) }
        } else {
            // One flow per active troupe loads that troupe's characters by id; flatMapLatest drops
            // these flows whenever the active troupes or the characters change.
            val flows = s.activeTroupes.map { TroupePairFlow(repository.getCharactersByIds(it.characterIds), it) }
            PlayersWithCharactersCombineFlow(flows.toTypedArray(), s)
        }
    }

/**
 * Fills the setup slots with troupes made (UiEvent.TroupeCreated) or scanned for them, also while
 * the setup screen is away in the troupe editor.
 */
internal fun CharacterViewModel.collectSetupTroupes() {
    // Both collectors run in viewModelScope for the view model's whole life, which is why setup
    // slots fill even while another screen is showing.
    viewModelScope.launch { uiEvent.collect(OfflineSetupUITroupeEventCollector(setupSlots, setupPlayerCount)) }
    viewModelScope.launch { scannedTroupes.collect(OfflineSetupUIPlayerTroupeCollector(setupSlots, setupPlayerCount)) }
}

/**
 * Starts a game with [troupes] (their characters already cut to the chosen ones). Once their
 * characters are loaded every character gets its starting play state: full health, and summoned
 * characters dormant.
 */
internal fun CharacterViewModel.startGame(troupes: List<Troupe>) {
    // Old play states and pool counts are cleared first, so nothing from a previous game shows
    // while the characters load.
    _state.update { it.copy(activeTroupes = troupes, characterPlayStates = emptyMap(), poolResourceCounts = emptyMap()) }
    viewModelScope.launch {
        // Waits for the first list whose troupes equal [troupes], skipping any emission still
        // built from earlier active troupes.
        val players = playersWithCharacters.first { data -> data.map { it.first } == troupes }
        // Characters outside the troupe's characterIds are the summoned ones that
        // playersWithCharactersFlow appends, so they start inactive; every character starts at its
        // health value.
        val playStates = players.flatMapIndexed { p, (troupe, chars) ->
            chars.mapIndexed { k, c -> playStateKey(p, k) to CharacterPlayState(c.health, isActive = c.id in troupe.characterIds) }
        }.toMap()
        _state.update { it.copy(characterPlayStates = playStates) }
    }
}

/** Moves one moonstone; the pot gives and takes any number, a character only what it holds. */
internal fun CharacterViewModel.moveMoonstone(from: StoneSource, to: StoneSource) = _state.update { s ->
    val states = s.characterPlayStates.toMutableMap()
    if (from is StoneSource.Character) {
        val key = playStateKey(from.playerIndex, from.charIndex)
        // Taking from a character with no moonstones, or with no play state, leaves the state
        // unchanged.
        val st = states[key]?.takeIf { it.moonstones > 0 } ?: return@update s
        states[key] = st.copy(moonstones = st.moonstones - 1)
    }
    if (to is StoneSource.Character) {
        val key = playStateKey(to.playerIndex, to.charIndex)
        // Returning the original s also undoes the take above, so a move to a character without a
        // play state moves nothing.
        val st = states[key] ?: return@update s
        states[key] = st.copy(moonstones = st.moonstones + 1)
    }
    s.copy(characterPlayStates = states)
}

/**
 * Moves one [resource] between player [playerIndex]'s pool (full at the start) and a character,
 * within maxInPool and maxPerCharacter.
 */
internal fun CharacterViewModel.movePoolResource(playerIndex: Int, charIndex: Int, resource: PoolResourceDefinition, toCharacter: Boolean) =
    _state.update { s ->
        val poolKey = "${playerIndex}_${resource.name}"
        val key = playStateKey(playerIndex, charIndex)
        val st = s.characterPlayStates[key] ?: return@update s
        // A pool with no count yet is full. Example: with maxInPool 3 and maxPerCharacter 2, a
        // first move to a character leaves the pool at 2 and the character at 1, and a move back
        // from a character holding 0 is refused.
        val pool = s.poolResourceCounts[poolKey] ?: resource.maxInPool
        val held = st.resources[resource.name] ?: 0
        val step = if (toCharacter) 1 else -1
        // Both ends must stay in range, the pool within 0..maxInPool and the character within
        // 0..maxPerCharacter; otherwise nothing moves.
        if (pool - step !in 0..resource.maxInPool || held + step !in 0..resource.maxPerCharacter) return@update s
        s.copy(
            characterPlayStates = s.characterPlayStates + (key to st.copy(resources = st.resources + (resource.name to held + step))),
            poolResourceCounts = s.poolResourceCounts + (poolKey to pool - step),
        )
    }

/** Saves the game as it stands with [winnerIndex] (null: a draw) to the stats, then clears it. */
internal fun CharacterViewModel.endGame(winnerIndex: Int?) {
    // Players and state are read before the clear below, because the launched save runs after it.
    val players = playersWithCharacters.value
    val current = state.value
    viewModelScope.launch { SaveGameResult(players, this@endGame, winnerIndex, current)() }
    _state.update { it.copy(activeTroupes = emptyList(), characterPlayStates = emptyMap(), poolResourceCounts = emptyMap()) }
}
