package io.github.zensavex.lunachron.ui

/**
 * Unlike the machinations key, this key function receives the index as well as the item.
 */
class RankingsTabItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
