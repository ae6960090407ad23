package io.github.zensavex.lunachron.ui

internal class RankingsTabItemKey(
    private val key: (Int, PlayerEntry) -> Any,
    private val items: List<PlayerEntry>,
) : (Int) -> Any {
    /**
     * Looks up the entry so key gets both index and entry; out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
