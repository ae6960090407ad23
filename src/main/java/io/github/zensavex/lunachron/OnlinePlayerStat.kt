/*
 * Serializable per-player match stats identified by device ID and name; the numeric and code-list
 * fields default to zero or empty when omitted.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class OnlinePlayerStat(
    val deviceId: String,
    val playerName: String,
    val moonstones: Int = 0,
    val campaignCardVp: Int = 0,
    val campaignCardMp: Int = 0,
    val campaignCardCodes: List<String> = emptyList()
)
