package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * One entrant of a tournament session. A joined device enters with its own [deviceId]; a player
 * added by hand (no device of their own) gets a made-up "manual-" id.
 */
@Serializable
data class TournamentPlayer(
    val deviceId: String,
    val name: String,
    val troupe: Troupe? = null,
)
