package io.github.zensavex.lunachron.api

import io.github.zensavex.lunachron.OnlineCampaignSettings
import kotlinx.serialization.Serializable

/**
 * Internal, so LunaChronApi.kt can build it; description and settings default to null when omitted.
 */
@Serializable
internal data class CreateCampaignRequest(
    val name: String,
    val description: String? = null,
    val settings: OnlineCampaignSettings? = null
)
