/*
 * Builds the lazy-list key for an index by passing the index and its entry to key.
 */
package io.github.zensavex.lunachron.ui

internal class RankingsTabSilverItemKey(
    private val key: (Int, PlayerEntry) -> Any,
    private val items: List<PlayerEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
