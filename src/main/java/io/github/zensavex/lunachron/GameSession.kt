/*
 * Keeps multi-device session state as an immutable value, with each message producing a new copy
 * through `after`. Join replaces any player with the same deviceId, moves it to the end and
 * upserts it as an entrant, while Leave removes it from both lists. State replaces the whole
 * session and Pairings sets the round. `nextRound` shuffles the entrants into pairs; with five
 * entrants it makes three pairings, the last with a null opponent as the bye, and with no entrants
 * it makes none.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * A multi-device session as the host keeps it and sends it (SessionMessage.State): the joined
 * devices' [players] (the host's first), the tournament's entrants, its settings, the current
 * round (0: not started) and that round's pairings.
 */
@Serializable
data class GameSession(
    val hostName: String,
    val hostDeviceId: String,
    val players: List<GamePlayer> = emptyList(),
    val tournamentPlayers: List<TournamentPlayer> = emptyList(),
    val settings: TournamentSettings = TournamentSettings(),
    val round: Int = 0,
    val pairings: List<TournamentPairing> = emptyList(),
)

/**
 * The session after [message]: the host applies its clients' Join, Leave and PlayerUpdate, a
 * client the host's State and Pairings. Plain Kotlin, so stubs/peer keeps a session the same way.
 */
fun GameSession.after(message: SessionMessage): GameSession = when (message) {
    is SessionMessage.Join -> copy(
        players = players.filter { it.deviceId != message.player.deviceId } + message.player,
        tournamentPlayers = tournamentPlayers.upsert(
            TournamentPlayer(message.player.deviceId, message.player.name, message.player.troupe)
        ),
    )
    is SessionMessage.Leave -> copy(
        players = players.filter { it.deviceId != message.deviceId },
        tournamentPlayers = tournamentPlayers.filter { it.deviceId != message.deviceId },
    )
    is SessionMessage.PlayerUpdate -> copy(tournamentPlayers = tournamentPlayers.upsert(message.player))
    is SessionMessage.State -> message.session
    is SessionMessage.Pairings -> copy(round = message.round, pairings = message.pairings)
    /**
     * Disband leaves the session value as it is.
     */
    SessionMessage.Disband -> this
}

/** The next round: the entrants shuffled and paired in turn; an odd one out gets a bye. */
fun GameSession.nextRound() = SessionMessage.Pairings(
    round + 1,
    tournamentPlayers.shuffled().chunked(2).map { TournamentPairing(it[0].deviceId, it.getOrNull(1)?.deviceId) },
)

// Replaces the player with the same deviceId in place, or adds it at the end.
private fun List<TournamentPlayer>.upsert(player: TournamentPlayer) =
    if (any { it.deviceId == player.deviceId }) map { if (it.deviceId == player.deviceId) player else it } else this + player
