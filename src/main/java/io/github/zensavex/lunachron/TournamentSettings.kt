package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * The rules a tournament sets for its troupes. A tournament list must hold exactly 10 characters
 * under V6_10 and 8 under any other [troupeSize].
 */
@Serializable
data class TournamentSettings(
    val troupeSize: TroupeSizeSetting = TroupeSizeSetting.V6_10,
)
