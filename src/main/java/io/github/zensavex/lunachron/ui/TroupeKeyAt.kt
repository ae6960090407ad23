package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

/** Adapts a per-item key lambda to the browse list's Int index. */
internal class TroupeKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Troupe>,
) : (Int) -> Any {
    /**
     * The key lambda sees the troupe, not its position in the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
