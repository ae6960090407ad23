/*
 * Turns a per-character content-type function into an index-based one by reading the character at
 * that index from items.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

internal class CharacterItemContentType(
    private val contentType: (Character) -> Any?,
    private val items: List<Character>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
