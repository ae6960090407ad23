/*
 * Turns a per-item key function into an index-based key lookup over a list.
 */
package io.github.zensavex.lunachron.ui

internal class CharacterPickerRowKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
