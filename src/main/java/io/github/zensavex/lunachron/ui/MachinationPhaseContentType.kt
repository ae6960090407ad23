/*
 * Always yields a null content type, whatever the item is.
 */
package io.github.zensavex.lunachron.ui

internal class MachinationPhaseContentType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(i: Int) = items[i]?.let { null }
}
