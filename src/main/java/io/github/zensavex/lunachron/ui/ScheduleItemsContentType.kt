/*
 * Applies a per-item content type function to the schedule round pair at a given index.
 */
package io.github.zensavex.lunachron.ui

internal class ScheduleItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Pair<Int, Map<String, ScheduledParty>>>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
