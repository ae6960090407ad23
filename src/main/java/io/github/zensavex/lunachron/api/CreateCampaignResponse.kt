/*
 * Serializable value holding a campaign's id and its join code.
 */
package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

@Serializable
data class CreateCampaignResponse(
    val id: String,
    val joinCode: String
)
