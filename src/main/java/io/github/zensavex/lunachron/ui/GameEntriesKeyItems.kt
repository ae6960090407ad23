/*
 * Turns a list position into the key of that item.
 */
package io.github.zensavex.lunachron.ui

internal class GameEntriesKeyItems(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
