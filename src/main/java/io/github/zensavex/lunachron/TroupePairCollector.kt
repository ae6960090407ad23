package io.github.zensavex.lunachron

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that wraps each emitted List<Character> with the troupe it belongs to.
 * Used by playersWithCharacters to tag each troupe's emissions before they are combined.
 */
class TroupePairCollector(
    private val collector: FlowCollector<Pair<Troupe, List<Character>>>,
    private val troupe: Troupe
) : FlowCollector<List<Character>> {
    /**
     * The troupe is fixed per collector, so every list from one flow carries the same troupe.
     */
    override suspend fun emit(value: List<Character>) =
        collector.emit(troupe to value)
}
