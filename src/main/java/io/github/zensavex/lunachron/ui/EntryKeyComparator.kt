package io.github.zensavex.lunachron.ui

import kotlin.comparisons.compareValues

// Orders map entries by their string key.
class EntryKeyComparator<T> : Comparator<Map.Entry<String, Any?>> {
    override fun compare(o: Map.Entry<String, Any?>, o1: Map.Entry<String, Any?>): Int {
        val key = o.key
        val key1 = o1.key

        // Keys compare as plain strings, case-sensitively, so "B" sorts before "a".
        return compareValues(key, key1)
    }

}
