/*
 * Registers the Compendium destinations and draws the character list and the filter header it
 * shares with the upgrade list. The list screen holds the search text, faction and keyword
 * selections, summoned-only flag and expanded card ids in remembered state. From these and the
 * view model's characters it derives a filtered, name-sorted list and an A–Z index for the side
 * strip. Expansion is mirrored into the caller's flag in both directions by two effects. The
 * header owns no state: it shows the values passed in and reports every change through callbacks,
 * building new sets with toggle.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import io.github.zensavex.lunachron.CardDisplayMode
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterEventForwarder
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.Faction
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.safePopBackStack
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/**
 * The Compendium's routes: the character list (start screen), the upgrade list and the old
 * add/edit-character notice. [anyCharacterExpanded] is MainActivity's flag for expanded cards.
 */
fun NavGraphBuilder.compendiumRoutes(
    activity: MainActivity,
    navController: NavHostController,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    anyCharacterExpanded: MutableState<Boolean> = mutableStateOf(false),
) {
    // The same anyCharacterExpanded instance goes to the screen, so the screen and the caller of
    // compendiumRoutes read and write one flag.
    composable(Screen.Characters.route) {
        val state by activity.viewModel.state.collectAsState()
        val onEvent = remember { CharacterEventForwarder(activity.viewModel) }
        CharactersScreen(state, onEvent, onTargetPositioned, anyCharacterExpanded)
    }
    // The upgrade list gets only state and a back action; it sends no events through a forwarder.
    composable(Screen.Upgrades.route) {
        val state by activity.viewModel.state.collectAsState()
        UpgradeListScreen(state, onNavigateBack = { navController.safePopBackStack() }, onTargetPositioned = onTargetPositioned)
    }
    // This screen is given the view model itself instead of state plus a forwarder.
    composable(Screen.AddEditCharacter.route) {
        AddEditCharacterScreen(activity.viewModel, onNavigateBack = { navController.safePopBackStack() })
    }
}

/**
 * The game's characters A→Z with search (highlighted in the cards), faction, keyword and
 * summoned-only filters, the card display mode, at most three expanded cards and an A–Z strip
 * for fast scrolling. Expansion lives only while the screen is shown.
 */
@Composable
fun CharactersScreen(
    state: CharacterState,
    onEvent: (CharacterEvent) -> Unit,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    anyCharacterExpanded: MutableState<Boolean>,
) {
    // Held with remember, not rememberSaveable, so search, filters and expansion reset whenever
    // this destination leaves composition.
    val searchQueryState = remember { mutableStateOf("") }
    val selectedFactions = remember { mutableStateOf(setOf<Faction>()) }
    val selectedKeywords = remember { mutableStateOf(setOf<String>()) }
    val summonedOnly = remember { mutableStateOf(false) }
    // Oldest first: CharacterItemContent drops the head when a fourth card opens.
    val expandedIdsState = remember { mutableStateOf(listOf<Int>()) }
    // A set copy for membership checks; the list keeps the opening order the drop-oldest rule
    // needs.
    val expandedCharacterIds = expandedIdsState.value.toSet()
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val isDraggingStrip = remember { mutableStateOf(false) }
    val activeLetter = remember { mutableStateOf<Char?>(null) }
    val props = LocalAppThemeProperties.current

    // Built from all characters, not the filtered ones, so keyword chips do not vanish when a
    // filter hides them; distinct and sorted keep the chip order stable.
    val allKeywords = remember(state.characters) { state.characters.flatMap { it.keywords }.distinct().sorted() }
    val query = searchQueryState.value
    // Within factions and within keywords any one selected value suffices; the groups, the
    // summoned flag and the text match must all hold, and an empty set imposes nothing. With
    // factions {A} and keywords {x, y}, a faction-A character with keyword y passes and one with
    // only z fails. Sorting on lowercase names keeps "ash" and "Bram" in A→Z order.
    val filteredCharacters = remember(state.characters, query, selectedFactions.value, selectedKeywords.value, summonedOnly.value) {
        state.characters.filter { c ->
            (selectedFactions.value.isEmpty() || c.factions.any { it in selectedFactions.value }) &&
                (selectedKeywords.value.isEmpty() || c.keywords.any { it in selectedKeywords.value }) &&
                (!summonedOnly.value || c.isUnselectableInTroupe) &&
                c.matches(query)
        }.sortedBy { it.name.lowercase() }
    }
    // Each letter points at the first character at or after it (the last one past the end).
    val letterIndex = remember(filteredCharacters) {
        // Compares the uppercased name with the letter as a string. For Ash, Bram and Zed: A→0,
        // B→1, and every letter C–Z→2, because "ZED" is the first name ≥ "C". For only Ash and
        // Bram, C–Z match nothing and fall back to lastIndex 1.
        if (filteredCharacters.isEmpty()) emptyList() else ('A'..'Z').map { letter ->
            val i = filteredCharacters.indexOfFirst { it.name.uppercase() >= letter.toString() }
            letter to if (i >= 0) i else filteredCharacters.lastIndex
        }
    }

    // A new query starts the list at its top again, as the upgrade list does.
    LaunchedEffect(query) { listState.scrollToItem(0) }
    // MainActivity reads the flag and clears it when the screen is left; a cleared flag collapses.
    LaunchedEffect(expandedIdsState.value) { anyCharacterExpanded.value = expandedIdsState.value.isNotEmpty() }
    // Runs when the flag turns false, including when MainActivity clears it; emptying the list
    // triggers the effect above, which writes false again, so the two settle after one round.
    LaunchedEffect(anyCharacterExpanded.value) { if (!anyCharacterExpanded.value) expandedIdsState.value = emptyList() }

    // Filter surface on top, with the list and its overlays filling the remaining height.
    Column(Modifier.fillMaxSize()) {
        Surface(Modifier.fillMaxWidth(), tonalElevation = 2.dp) {
            Column {
                // onClearAll resets every filter and the expansion; emptying the query also fires
                // the scroll-to-top effect.
                CharacterFilterHeader(
                    query = query,
                    onQueryChange = { searchQueryState.value = it },
                    selectedFactions = selectedFactions.value,
                    onFactionsChange = { selectedFactions.value = it },
                    selectedKeywords = selectedKeywords.value,
                    onKeywordsChange = { selectedKeywords.value = it },
                    availableKeywords = allKeywords,
                    showTypeFilter = true,
                    hasExpandedCards = expandedCharacterIds.isNotEmpty(),
                    onClearExpanded = { expandedIdsState.value = emptyList() },
                    onClearAll = {
                        searchQueryState.value = ""
                        selectedFactions.value = emptySet()
                        selectedKeywords.value = emptySet()
                        summonedOnly.value = false
                        expandedIdsState.value = emptyList()
                    },
                    onTargetPositioned = onTargetPositioned,
                    summonedOnly = summonedOnly.value,
                    onSummonedOnlyChange = { summonedOnly.value = it },
                )
                // Any mode other than COMPACT counts as not compact, so a click from it selects
                // COMPACT. The mode lives in view model state and is changed by event, so it
                // outlasts this screen, unlike the filters.
                val compact = state.cardDisplayMode == CardDisplayMode.COMPACT
                FilterChip(
                    selected = compact,
                    onClick = { onEvent(CharacterEvent.SetCardDisplayMode(if (compact) CardDisplayMode.FULL else CardDisplayMode.COMPACT)) },
                    label = { Text("Compact cards") },
                    modifier = Modifier.padding(start = props.screenPadding, bottom = 4.dp)
                        .onGloballyPositioned { onTargetPositioned("DisplayModeToggle", it) },
                )
            }
        }
        Box(Modifier.fillMaxSize()) {
            // The extra 24.dp of end padding keeps cards clear of the 24.dp-wide letter strip
            // overlaid on the right edge.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(start = props.screenPadding, top = 8.dp, end = props.screenPadding + 24.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Shown as a list item; the letter strip is hidden in this case because
                // letterIndex is empty.
                if (filteredCharacters.isEmpty()) {
                    item { Text("No characters match your search.", Modifier.padding(vertical = 32.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                }
                // The renderer is called from the item lambda: an instance passed as itemContent
                // itself lacks the Function4 bridge the Compose compiler expects (AbstractMethodError).
                val itemContent = CharacterItemContent(
                    filteredCharacters, filteredCharacters, expandedCharacterIds, state, coroutineScope,
                    listState, onTargetPositioned, searchQueryState, expandedIdsState,
                )
                // Items are addressed by index; the key and content type objects are given
                // filteredCharacters so they can resolve an index to its character, the key
                // through the id selector.
                items(
                    count = filteredCharacters.size,
                    key = CharacterItemKey({ it.id }, filteredCharacters),
                    contentType = CharacterItemContentType(CharacterContentTypeDefault, filteredCharacters),
                ) { i -> itemContent(this, i) }
            }
            // The strip appears only when at least one character matches.
            if (letterIndex.isNotEmpty()) {
                // Letters share the height evenly, as awaitLetterStripDrag maps y to a letter.
                Column(
                    Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(24.dp)
                        .background(if (isDraggingStrip.value) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent)
                        .onGloballyPositioned { onTargetPositioned("LetterStrip", it) }
                        .pointerInput(letterIndex) {
                            // awaitEachGesture restarts after each gesture ends; keying
                            // pointerInput on letterIndex restarts the input block when the
                            // filtered list changes, so a drag never uses a stale index.
                            awaitEachGesture { awaitLetterStripDrag(isDraggingStrip, letterIndex, coroutineScope, activeLetter, listState) }
                        },
                ) {
                    // All 26 letters are always drawn, even those pointing at another letter's
                    // position, because each gets an equal share of the strip's height.
                    letterIndex.forEach { (letter, _) ->
                        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Text(
                                letter.toString(),
                                style = MaterialTheme.typography.labelSmall,
                                color = if (activeLetter.value == letter) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
            // A large letter centred over the list while activeLetter holds one; it is the same
            // state handed to awaitLetterStripDrag.
            activeLetter.value?.let {
                Text(it.toString(), Modifier.align(Alignment.Center), style = MaterialTheme.typography.displayLarge, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/** Name, keywords, signature move or abilities contain [query] (ignoring case); empty matches all. */
private fun Character.matches(query: String): Boolean = query.isEmpty() ||
    (listOf(name) + keywords + listOfNotNull(signatureMove?.name, signatureMove?.description) +
        abilities.flatMap { listOf(it.name, it.description) }).any { it.contains(query, ignoreCase = true) }

/**
 * Search field, faction and keyword chips, clear actions; [showTypeFilter] adds the character
 * list's summoned-only chip. Shared by the character and upgrade lists.
 */
@Composable
fun CharacterFilterHeader(
    query: String,
    onQueryChange: (String) -> Unit,
    selectedFactions: Set<Faction>,
    onFactionsChange: (Set<Faction>) -> Unit,
    selectedKeywords: Set<String>,
    onKeywordsChange: (Set<String>) -> Unit,
    availableKeywords: List<String>,
    showTypeFilter: Boolean,
    hasExpandedCards: Boolean,
    onClearExpanded: () -> Unit,
    onClearAll: () -> Unit,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    summonedOnly: Boolean = false,
    onSummonedOnlyChange: (Boolean) -> Unit = {},
) {
    // Every value shown comes from the parameters; nothing is remembered here except each chip
    // row's scroll position.
    val props = LocalAppThemeProperties.current
    Column(Modifier.padding(horizontal = props.screenPadding, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The clear icon appears only while the query is non-empty and clears it through
        // onQueryChange("").
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth().onGloballyPositioned { onTargetPositioned("SearchField", it) },
            placeholder = { Text("Search") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = {
                if (query.isNotEmpty()) IconButton(onClick = { onQueryChange("") }) { Icon(Icons.Default.Clear, contentDescription = "Clear search") }
            },
            singleLine = true,
        )
        // Every Faction entry is always offered; a click passes a new set from toggle, so the
        // caller's state sees a new value and recomposes.
        ChipRow {
            Faction.entries.forEach { f ->
                FilterChip(selected = f in selectedFactions, onClick = { onFactionsChange(selectedFactions.toggle(f)) }, label = { Text(f.displayName) })
            }
        }
        // Only keywords the caller supplies are offered, in the caller's order.
        ChipRow {
            availableKeywords.forEach { k ->
                FilterChip(selected = k in selectedKeywords, onClick = { onKeywordsChange(selectedKeywords.toggle(k)) }, label = { Text(k) })
            }
        }
        // The spacer pushes the clear buttons to the row's end; "Collapse all" appears only while
        // a card is expanded, and the summoned chip only when showTypeFilter is true.
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (showTypeFilter) {
                FilterChip(selected = summonedOnly, onClick = { onSummonedOnlyChange(!summonedOnly) }, label = { Text("Summoned only") })
            }
            Spacer(Modifier.weight(1f))
            if (hasExpandedCards) TextButton(onClick = onClearExpanded) { Text("Collapse all") }
            TextButton(onClick = onClearAll) { Text("Clear all") }
        }
    }
}

/**
 * Scrolls horizontally so a row wider than the screen scrolls instead of wrapping; each row
 * remembers its own scroll position.
 */
@Composable
private fun ChipRow(content: @Composable RowScope.() -> Unit) {
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp), content = content)
}

/**
 * Returns a new set and leaves the receiver unchanged: {A, B}.toggle(B) gives {A}, and {A,
 * B}.toggle(C) gives {A, B, C}.
 */
private fun <T> Set<T>.toggle(item: T): Set<T> = if (item in this) this - item else this + item
