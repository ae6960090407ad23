/*
 * Supplies a content-type function that returns null for every character.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

internal object CharacterContentTypeDefault : (Character) -> Any? {
    override fun invoke(character: Character) = null
}
