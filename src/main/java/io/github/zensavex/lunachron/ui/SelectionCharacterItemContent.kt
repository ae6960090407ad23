/*
 * Renders one entry of the troupe editor's character picker. Selection is read from a shared
 * snapshot list, and expansion from a single shared id, so at most one card reads as expanded. The
 * card's two callbacks are separate action objects, each remembered for the card and rebuilt only
 * when its inputs change.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import io.github.zensavex.lunachron.Character

/**
 * Renders one selectable character card with its select and expand actions (the troupe editor
 * picks its starting characters with it; not the character list's CharacterItemContent).
 */
internal class SelectionCharacterItemContent(
    private val items: List<Character>,
    private val selectedCharacters: SnapshotStateList<Character>,
    private val maxSelection: Int,
    private val expandedCharacterId: MutableState<Int?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must be below items.size, or this lookup throws.
        val character = items[index]
        // Selection is tested by equality against the shared list, so equal characters count as
        // one.
        val isSelected = character in selectedCharacters
        // Only one id is stored, so this is true for at most one card at a time.
        val isExpanded = expandedCharacterId.value == character.id
        SelectionCharacterCard(
            character = character,
            isSelected = isSelected,
            isExpanded = isExpanded,
            onSelect = remember(isSelected, character, maxSelection) {
                ToggleCharacterSelection(
                    isSelected = isSelected,
                    selectedCharacters = selectedCharacters,
                    character = character,
                    maxSelection = maxSelection
                )
            },
            onExpandInfo = remember(isExpanded, character) {
                ExpandCharacterAction(
                    isExpanded = isExpanded,
                    character = character,
                    expandedCharacterId = expandedCharacterId
                )
            }
        )
    }
}
