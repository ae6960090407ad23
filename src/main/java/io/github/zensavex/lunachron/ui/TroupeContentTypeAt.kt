package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

/** Adapts a per-item content-type lambda to the browse list's Int index. */
internal class TroupeContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Troupe>,
) : (Int) -> Any? {
    /**
     * The content-type lambda sees the troupe, not its position in the list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
