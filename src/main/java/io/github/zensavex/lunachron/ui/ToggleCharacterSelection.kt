/*
 * Builds a tap action that adds or removes one character from a shared selection list, keeping the
 * list within a size cap.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

import io.github.zensavex.lunachron.Character

internal class ToggleCharacterSelection(
    private val isSelected: Boolean,
    private val selectedCharacters: SnapshotStateList<Character>,
    private val character: Character,
    private val maxSelection: Int,
) : () -> Unit {
    override fun invoke() {
        // isSelected is fixed when the action is built. Removing always applies, but an add is
        // ignored once the cap is reached: with maxSelection 3 and three characters chosen, a
        // fourth tap does nothing.
        if (isSelected) selectedCharacters.remove(character)
        else if (selectedCharacters.size < maxSelection) selectedCharacters.add(character)
    }
}
