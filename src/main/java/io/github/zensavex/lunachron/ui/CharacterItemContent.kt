/*
 * Builds one row of the character list. It reads the character at the row index and the shared
 * query, expansion and display settings, then hands them to CommonCharacterCard.
 * expandedCharacterIds is the set used for display and for the toggle test, while changes are
 * written to expandedIdsState. Expanding a card also scrolls the list to it.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.ui.theme.LocalAnimationsEnabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Row content for each character in the list: a card that can be expanded, keeping at most
// three cards expanded at once.
internal class CharacterItemContent(
    private val items: List<Character>,
    private val filteredCharacters: List<Character>,
    private val expandedCharacterIds: Set<Int>,
    private val state: CharacterState,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    private val searchQueryState: MutableState<String>,
    private val expandedIdsState: MutableState<List<Int>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val character = items[i]
        // This compares against filteredCharacters, not items. An empty filtered list gives null,
        // so no card counts as first.
        val isFirstCard = filteredCharacters.firstOrNull()?.id == character.id
        val currentQuery = searchQueryState.value
        val isExpanded = expandedCharacterIds.contains(character.id)
        val displayMode = state.cardDisplayMode
        val animate = LocalAnimationsEnabled.current
        // Only the first card reports its position for any target id; other cards report only the
        // FlipButton.
        CommonCharacterCard(
            character = character,
            searchQuery = currentQuery,
            isExpanded = isExpanded,
            onToggleExpand = {
                if (expandedCharacterIds.contains(character.id)) {
                    expandedIdsState.value = expandedIdsState.value - character.id
                } else {
                    // Appends the id and keeps the last three. With [4, 7, 9], expanding 12 gives
                    // [4, 7, 9, 12], size 4, and drop(1) yields [7, 9, 12], so the oldest expanded
                    // card collapses.
                    val updated = (expandedIdsState.value + character.id).let { list ->
                        if (list.size > 3) list.drop(list.size - 3) else list
                    }
                    expandedIdsState.value = updated
                    // Scroll the expanded card to the top of the list.
                    val targetIdx = filteredCharacters.indexOfFirst { it.id == character.id }
                    // indexOfFirst gives -1 when the character is not in filteredCharacters, and
                    // then the list does not scroll.
                    if (targetIdx >= 0) {
                        coroutineScope.launch {
                            // With animations off (Settings) the list jumps there.
                            if (animate) listState.animateScrollToItem(targetIdx) else listState.scrollToItem(targetIdx)
                        }
                    }
                }
            },
            cardId = if (isFirstCard) "FirstCharacterCard" else "CharacterCard",
            onIdentifyTarget = { id, pos ->
                if (isFirstCard || id == "FlipButton") onTargetPositioned(id, pos)
            },
            displayMode = displayMode
        )
    }
}
