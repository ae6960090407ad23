package io.github.zensavex.lunachron

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combineTransform

/**
 * Combines the per-troupe character flows into one list. Characters summoned by a troupe's
 * characters that the troupe does not already contain are looked up in the current state
 * and appended to that troupe's list.
 */
class PlayersWithCharactersCombineFlow(
    private val flows: Array<Flow<Pair<Troupe, List<Character>>>>,
    private val currentState: CharacterState
) : Flow<List<Pair<Troupe, List<Character>>>> {

    override suspend fun collect(collector: FlowCollector<List<Pair<Troupe, List<Character>>>>) {
        // Emits only after every troupe flow has emitted at least once, and any later emission
        // re-runs the whole mapping.
        combineTransform(*flows) { values: Array<Pair<Troupe, List<Character>>> ->
            val result = values.toList().map { (troupe, playerChars) ->
                val summonedIds = playerChars.flatMap { it.summonsCharacterIds }
                if (summonedIds.isEmpty()) {
                    troupe to playerChars
                } else {
                    // Read on each recomputation, so only the troupe flows trigger a new emission.
                    val allCards = currentState.characters
                    val ownIds = playerChars.map { it.id }.toSet()
                    // Duplicate summon ids are kept, so a character summoned twice is appended
                    // twice, while ids not found are dropped.
                    val summoned = summonedIds
                        .filter { it !in ownIds }
                        .mapNotNull { id -> allCards.find { it.id == id } }
                    troupe to (playerChars + summoned)
                }
            }
            emit(result)
        }.collect(collector)
    }
}
