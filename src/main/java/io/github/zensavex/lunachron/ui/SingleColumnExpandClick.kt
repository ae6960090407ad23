/*
 * Click callback that passes this character's id to onExpandClick, leaving the caller to decide
 * which card is expanded.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

internal class SingleColumnExpandClick(
    private val onExpandClick: (Int) -> Unit,
    private val character: Character,
) : () -> Unit {
    override fun invoke() {
        onExpandClick(character.id)
    }
}
