package io.github.zensavex.lunachron.ui

/** Adapts the per-entry key lambda to the lazy list's index-based key. */
internal class SlotKeyAt(
    private val key: (Int, Any) -> Any,
    private val items: List<SlotData>,
) : (Int) -> Any {
    /**
     * The key lambda receives both the position and the slot entry.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
