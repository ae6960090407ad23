/*
 * Maps an index to its character's content type through items; an index outside items throws.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

internal class PortraitColumnContentTypeFunction(
    private val contentType: (Character) -> Any,
    private val items: List<Character>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
