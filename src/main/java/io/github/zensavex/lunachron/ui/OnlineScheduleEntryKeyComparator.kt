package io.github.zensavex.lunachron.ui

import kotlin.comparisons.compareValues

// Sort for entries.sortedBy { it.key } used in the schedule round cards of OnlineScheduleTabContent.
internal class OnlineScheduleEntryKeyComparator : Comparator<Map.Entry<String, ScheduledParty>> {
    /**
     * Orders entries by key in natural String order, matching sortedBy { it.key }.
     */
    override fun compare(a: Map.Entry<String, ScheduledParty>, b: Map.Entry<String, ScheduledParty>): Int = compareValues(a.key, b.key)
}
