/*
 * Serializable pair of campaign id and status, with status kept as plain text.
 */
package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

@Serializable
data class JoinCampaignResponse(
    val campaignId: String,
    val status: String
)
