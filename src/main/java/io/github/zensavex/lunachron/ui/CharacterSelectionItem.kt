/*
 * Renders one row of the character selection list by finding the character at index and deriving
 * its selected and expanded flags from selectedIds and expandedCharacterId. It then hands these
 * flags and two remembered callbacks to CharacterSelectionCard.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.zensavex.lunachron.Character

@Composable
internal fun LazyItemScope.CharacterSelectionItem(
    index: Int,
    items: List<Character>,
    selectedIds: Set<Int>,
    searchQuery: String,
    expandedCharacterId: Int?,
    onExpandClick: (Int) -> Unit,
    onSelectionChange: (Set<Int>) -> Unit,
) {
    val c = items[index]
    val isSelected: Boolean = selectedIds.contains(c.id)
    val isExpanded: Boolean = expandedCharacterId == c.id
    val onExpand: () -> Unit = remember(onExpandClick, c) { CharacterExpandClick(c, onExpandClick) }
    // Keyed on selectedIds as well, so the callback is rebuilt whenever the selection set changes.
    val onSelection: (Boolean) -> Unit = remember(selectedIds, c, onSelectionChange) {
        CharacterSelectionChange(selectedIds, c, onSelectionChange)
    }
    CharacterSelectionCard(c, searchQuery, isSelected, isExpanded, onExpand, onSelection)
}
