/*
 * Builds a click action that toggles which character is expanded, with one shared id marking the
 * expanded character.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState

import io.github.zensavex.lunachron.Character

internal class ExpandCharacterAction(
    private val isExpanded: Boolean,
    private val character: Character,
    private val expandedCharacterId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        // Collapses when this character is already expanded; otherwise stores its id, which
        // replaces any other expanded character.
        expandedCharacterId.value = if (isExpanded) null else character.id
    }
}
