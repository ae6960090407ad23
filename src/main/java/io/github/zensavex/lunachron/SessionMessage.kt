package io.github.zensavex.lunachron

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What the devices of a multi-device session tell each other, one per line (MessageParser).
 * Clients send Join, Leave and PlayerUpdate to the host; the host answers everyone with State
 * (the whole session), Pairings (a new round) or Disband. No subclass has a property named
 * "type": that is the class discriminator.
 */
@Serializable
sealed class SessionMessage {
    /** A device enters the session with its player. */
    @Serializable
    @SerialName("join")
    data class Join(val player: GamePlayer) : SessionMessage()

    /** A device leaves, or the host removes a player: the player with [deviceId] goes. */
    @Serializable
    @SerialName("leave")
    data class Leave(val deviceId: String) : SessionMessage()

    /** A tournament player is added (a new deviceId) or changed (name, troupe). */
    @Serializable
    @SerialName("player_update")
    data class PlayerUpdate(val player: TournamentPlayer) : SessionMessage()

    /** The host's whole session, sent after every change. */
    @Serializable
    @SerialName("state")
    data class State(val session: GameSession) : SessionMessage()

    /** The host starts [round] with these pairings. */
    @Serializable
    @SerialName("pairings")
    data class Pairings(val round: Int, val pairings: List<TournamentPairing>) : SessionMessage()

    /** The host ends the session; clients go back to Game Setup. */
    @Serializable
    @SerialName("disband")
    data object Disband : SessionMessage()
}
