/*
 * Maps an index to its character's key through items, so keys follow characters, not positions.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

internal class PortraitColumnKeyFunction(
    private val key: (Character) -> Any,
    private val items: List<Character>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
