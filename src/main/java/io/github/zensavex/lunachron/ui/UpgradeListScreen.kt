/*
 * Shows a character state's upgrade cards, narrowed by a search text, a set of factions and a set
 * of keywords, all held in state remembered by this composable. CharacterFilterHeader reads these
 * values and writes them back through callbacks, and a memoized filtered list is rebuilt whenever
 * the cards or any filter changes. Expanded cards are tracked by id, and a floating button shows
 * or hides the header. Changing the search text also scrolls the list back to the top.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.FilterListOff
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.Faction
import io.github.zensavex.lunachron.UpgradeCard
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

@Composable
fun UpgradeListScreen(
    state: CharacterState,
    onNavigateBack: () -> Unit,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit = { _, _ -> }
) {
    // Holds card ids rather than list positions, so a card stays expanded when filtering moves it;
    // ids of cards that are filtered out stay in the set until it is cleared.
    val expandedCardIds = remember { mutableStateOf(setOf<Int>()) }
    val searchQuery = remember { mutableStateOf("") }
    val selectedFactions = remember { mutableStateOf(setOf<Faction>()) }
    val selectedKeywords = remember { mutableStateOf(setOf<String>()) }
    val props = LocalAppThemeProperties.current

    // Keyed on the card list only, so the sorted, distinct keyword list is rebuilt just when the
    // cards change; keyword lists [b, a] and [a] give [a, b].
    val allKeywords = remember(state.upgradeCards) {
        state.upgradeCards.flatMap { it.allowedKeywords }.distinct().sorted()
    }

    var showFilters by remember { mutableStateOf(true) }
    val listState = rememberLazyListState()
    // Each new query restarts this effect and jumps to the first item; changing factions or
    // keywords does not scroll.
    LaunchedEffect(searchQuery.value) {
        listState.scrollToItem(0)
    }

    // A card with null factions always passes the faction test, while a non-null but empty faction
    // list fails it once any faction is selected, because any on an empty list is false.
    val filteredUpgrades = remember(state.upgradeCards, searchQuery.value, selectedFactions.value, selectedKeywords.value) {
        state.upgradeCards.filter { card ->
            val factionMatch = selectedFactions.value.isEmpty() || card.factions?.any { it in selectedFactions.value } ?: true
            
            // Keyword filtering logic:
            // If no keywords are selected, everything passes.
            // If keywords ARE selected, show cards that have NO keywords (universal) OR match at least one selected keyword.
            val keywordMatch = selectedKeywords.value.isEmpty() || 
                card.allowedKeywords.isEmpty() || 
                card.allowedKeywords.any { it in selectedKeywords.value }

            // Case-insensitive substring match on the card name or on any ability's name or
            // description; the query "heal" matches an ability described as "Heals 2".
            val nameMatch = searchQuery.value.isEmpty() ||
                    card.name.contains(searchQuery.value, ignoreCase = true) ||
                    card.abilities.any { it.name.contains(searchQuery.value, ignoreCase = true) || it.description.contains(searchQuery.value, ignoreCase = true) }
            
            // All three tests must pass, and any filter left empty lets every card through its own
            // test.
            factionMatch && keywordMatch && nameMatch
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Hiding the header removes it from composition but keeps the filter values, because
            // they live in this function's remembered state and still drive the list.
            if (showFilters) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    tonalElevation = 2.dp,
                    shadowElevation = props.surfaceElevation
                ) {
                    // onClearExpanded only collapses cards, while onClearAll also resets the query
                    // and both selections.
                    CharacterFilterHeader(
                        query = searchQuery.value,
                        onQueryChange = { searchQuery.value = it },
                        selectedFactions = selectedFactions.value,
                        onFactionsChange = { selectedFactions.value = it },
                        selectedKeywords = selectedKeywords.value,
                        onKeywordsChange = { selectedKeywords.value = it },
                        availableKeywords = allKeywords,
                        showTypeFilter = false,
                        hasExpandedCards = expandedCardIds.value.isNotEmpty(),
                        onClearExpanded = { expandedCardIds.value = emptySet() },
                        onClearAll = {
                            searchQuery.value = ""
                            selectedFactions.value = emptySet()
                            selectedKeywords.value = emptySet()
                            expandedCardIds.value = emptySet()
                        },
                        onTargetPositioned = onTargetPositioned
                    )
                }
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    start = props.screenPadding,
                    top = props.verticalSpacing / 2f,
                    end = props.screenPadding,
                    bottom = 100.dp
                ),
                verticalArrangement = Arrangement.spacedBy(props.verticalSpacing / 2f)
            ) {
                // This message is emitted as an extra item, and the items call below then adds
                // zero rows.
                if (filteredUpgrades.isEmpty()) {
                    item {
                        Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
                            Text("No upgrades match your search.", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                // Both lookups receive the same filtered list the rows read from; the key is the
                // card id, so ids must be distinct within the list, as LazyColumn requires unique
                // keys.
                items(
                    count = filteredUpgrades.size,
                    key = UpgradeKeyLookup({ (it as UpgradeCard).id }, filteredUpgrades),
                    contentType = UpgradeContentTypeLookup(UpgradeDefaultContentType, filteredUpgrades),
                ) { i ->
                    val card = filteredUpgrades[i]
                    // Read inside the item so that each row recomposes when the expanded set is
                    // replaced.
                    val isExpanded = expandedCardIds.value.contains(card.id)
                    // onExpandChange toggles this card's id by building a new set, so assigning it
                    // to the state is seen as a change.
                    UpgradeCardUI(
                        card = card,
                        isExpanded = isExpanded,
                        onExpandChange = {
                            expandedCardIds.value = if (expandedCardIds.value.contains(card.id)) expandedCardIds.value - card.id else expandedCardIds.value + card.id
                        },
                        searchQuery = searchQuery.value
                    )
                }
            }
        }

        // The button turns primary when any filter is active, whether or not the header is shown,
        // so hidden filters are still signalled.
        FloatingActionButton(
            onClick = { showFilters = !showFilters },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
            containerColor = if (selectedFactions.value.isNotEmpty() || selectedKeywords.value.isNotEmpty() || searchQuery.value.isNotEmpty()) 
                MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondaryContainer
        ) {
            // FilterListOff is shown while the header is visible, FilterList while it is hidden.
            Icon(
                if (showFilters) Icons.Default.FilterListOff else Icons.Default.FilterList, 
                contentDescription = null
            )
        }
    }
}
