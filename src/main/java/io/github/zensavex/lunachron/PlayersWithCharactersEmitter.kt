/*
 * Turns the state's active troupes into one stream of troupe and character-list pairs, written
 * into a caller's collector.
 */
package io.github.zensavex.lunachron

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Emits, for the given state, the active troupes paired with their characters;
 * an empty list when there are no active troupes.
 */
class PlayersWithCharactersEmitter(
    private val model: CharacterViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<*>, state: CharacterState) {
        // The cast lets lists be emitted into a star-projected collector.
        @Suppress("UNCHECKED_CAST")
        val safeCollector = collector as FlowCollector<Any?>
        // One repository flow per troupe, each list paired with its troupe; the result order
        // follows activeTroupes.
        val flows = state.activeTroupes.map { troupe ->
            model.repository.getCharactersByIds(troupe.characterIds).map { troupe to it }
        }
        // No active troupes still emits one empty list, rather than nothing.
        val stream = if (flows.isEmpty())
            flowOf<List<Pair<Troupe, List<Character>>>>(emptyList())
        else
            combine(*flows.toTypedArray()) { results -> results.toList() }
        // combine waits for every troupe's first list, then re-emits whenever any of them changes;
        // emitAll returns only when the stream ends.
        safeCollector.emitAll(stream)
    }
}
