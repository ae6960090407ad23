/*
 * A no-argument action that forwards the captured character's id to onExpandClick each time it is
 * invoked.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

internal class CharacterExpandClick(private val character: Character, private val onExpandClick: (Int) -> Unit) : () -> Unit {
    override fun invoke() = onExpandClick(character.id)
}
