/*
 * Gets items[index] and passes it to contentType; an index outside items throws.
 */
package io.github.zensavex.lunachron.ui

class TournamentRoundScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
