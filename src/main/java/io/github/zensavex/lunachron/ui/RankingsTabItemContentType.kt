package io.github.zensavex.lunachron.ui

// Items have no content type; the lookup still checks the index
class RankingsTabItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        // Always null, so every ranking row shares one content type.
        return null
    }
}
