/*
 * Tags each list from the wrapped flow with one fixed troupe.
 */
package io.github.zensavex.lunachron

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TroupePairFlow(
    private val flow: Flow<List<Character>>,
    private val troupe: Troupe
) : Flow<Pair<Troupe, List<Character>>> {
    override suspend fun collect(collector: FlowCollector<Pair<Troupe, List<Character>>>) {
        // TroupePairCollector pairs each emission with the troupe as it arrives.
        flow.collect(TroupePairCollector(collector, troupe))
    }
}
