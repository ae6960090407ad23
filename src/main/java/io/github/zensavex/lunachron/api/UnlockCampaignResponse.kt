/*
 * Holds a status string and a join code as one kotlinx-serializable value, and both fields must be
 * present when decoding.
 */
package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

@Serializable
data class UnlockCampaignResponse(
    val status: String,
    val joinCode: String
)
