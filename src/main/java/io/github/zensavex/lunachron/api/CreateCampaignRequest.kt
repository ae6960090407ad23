package io.github.zensavex.lunachron.api

import io.github.zensavex.lunachron.OnlineCampaignSettings
import kotlinx.serialization.Serializable

/**
 * Visible only in this file; description and settings default to null when omitted.
 */
@Serializable
private data class CreateCampaignRequest(
    val name: String,
    val description: String? = null,
    val settings: OnlineCampaignSettings? = null
)
