/*
 * Serializable player record; every field but name has a default, so a name alone builds one.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class GamePlayer(
    val name: String,
    val troupe: Troupe? = null,
    val isReady: Boolean = false,
    val deviceId: String = ""
)
