package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/** Two players of a round, by [TournamentPlayer.deviceId]; a null [player2DeviceId] is a bye. */
@Serializable
data class TournamentPairing(
    val player1DeviceId: String,
    val player2DeviceId: String? = null,
)
