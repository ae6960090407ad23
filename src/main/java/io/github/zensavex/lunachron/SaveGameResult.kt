/*
 * Builds a per-player summary of the current game and stores it as one timestamped result with the
 * given winner index. Play states are looked up by "playerIndex_characterIndex", so pData order
 * must match how those states were keyed.
 */
package io.github.zensavex.lunachron

class SaveGameResult(
    private val pData: List<Pair<Troupe, List<Character>>>,
    private val model: CharacterViewModel,
    private val winnerIndex: Int?,
    private val cur: CharacterState,
) {
    suspend operator fun invoke() {
        // For example, the second player's third character reads key "1_2". A missing state gives
        // 0 stones and counts as out of action, because health defaults to 0.
        val stats = pData.mapIndexed { pIndex, (t, chars) ->
            val charStats = chars.mapIndexed { k, c ->
                CharacterGameStat(
                    characterId = c.id,
                    characterName = c.name,
                    stones = cur.characterPlayStates["${pIndex}_${k}"]?.moonstones ?: 0,
                    isOutOfAction = (cur.characterPlayStates["${pIndex}_${k}"]?.currentHealth
                        ?: 0) <= 0
                )
            }
            // With a session, the name comes from the session player at the same index, or null if
            // none exists. Without one, player 0 uses cur.name unless it is empty (then null), and
            // player 1 becomes "Player 2".
            PlayerStat(
                playerName = if (cur.gameSession != null) cur.gameSession.players.getOrNull(
                    pIndex
                )?.name else if (pIndex == 0) cur.name.takeIf { it.isNotEmpty() } else "Player ${pIndex + 1}",
                troupeName = t.troupeName,
                faction = t.faction,
                moonstones = charStats.sumOf { it.stones },
                characterStats = charStats,
            )
        }
        model.repository.upsertGameResult(
            GameResult(
                timestamp = System.currentTimeMillis(),
                playerStats = stats,
                winnerIndex = winnerIndex,
            )
        )
    }
}
