package io.github.zensavex.lunachron.ui

// Maps an item index of the schedule rounds items() in OnlineScheduleTabContent to its key.
internal class ScheduleItemsKey(private val key: (Any?) -> Any, private val items: List<Pair<Int, Map<String, ScheduledParty>>>) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
