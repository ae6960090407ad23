package io.github.zensavex.lunachron.ui

/**
 * Unlike the machinations key, this key function receives the index as well as the item.
 */
class RankingsTabItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}

/**
 * The typed twin of RankingsTabItemKey: the gold tier's key over its PlayerEntry list.
 */
internal class RankingsTabGoldItemKey(
    private val key: (Int, PlayerEntry) -> Any,
    private val items: List<PlayerEntry>,
) : (Int) -> Any {
    /**
     * Looks up the entry so key gets both index and entry; out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
