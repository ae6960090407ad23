/*
 * Turns a checkbox-style boolean into a new set of selected ids, adding or removing the captured
 * character's id, and passes that set to onSelectionChange.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

internal class CharacterSelectionChange(
    private val selectedIds: Set<Int>,
    private val character: Character,
    private val onSelectionChange: (Set<Int>) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // The copy leaves selectedIds untouched; checking an id already present, or unchecking an
        // absent one, yields an equal set.
        val newSet = selectedIds.toMutableSet()
        if (checked) newSet += character.id else newSet -= character.id
        onSelectionChange(newSet)
    }
}
