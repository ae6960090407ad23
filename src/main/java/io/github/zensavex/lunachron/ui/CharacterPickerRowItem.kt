/*
 * Draws one character bubble in a lazy row, working out its selected and locked state from the
 * current selection.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.Character

@Composable
internal fun LazyItemScope.CharacterPickerRowItem(
    index: Int,
    items: List<Character>,
    selectedCharIds: List<Int>,
    maxAllowed: Int,
    onToggleChar: (Int) -> Unit,
) {
    val character = items[index]
    val isSelected = character.id in selectedCharIds
    // Only unselected characters lock, and only once the selection is full; e.g. with maxAllowed 3
    // and 3 ids chosen, selected bubbles can still be tapped to deselect.
    val isLocked = !isSelected && selectedCharIds.size >= maxAllowed
    CharacterBubble(
        character = character,
        isSelected = isSelected,
        isLocked = isLocked,
    ) {
        if (!isLocked) {
            onToggleChar(character.id)
        }
    }
}
