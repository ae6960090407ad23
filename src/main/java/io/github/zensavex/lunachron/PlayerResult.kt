/*
 * Holds an updated CampaignPlayer together with an integer totalMpDelta.
 */
package io.github.zensavex.lunachron

data class PlayerResult(
    val updated: CampaignPlayer,
    val totalMpDelta: Int
)
