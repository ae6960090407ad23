package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

class ItemKeyAt(
    private val key: (Troupe) -> Any,
    private val items: List<Troupe>
) : Function1<Int, Any> {
    /**
     * Index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
