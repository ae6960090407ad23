/*
 * Gives a content type of null for every index that is inside items.
 */
package io.github.zensavex.lunachron.ui

internal class RankingsTabSilverItemType(
    private val items: List<PlayerEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
