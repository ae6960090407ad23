/*
 * Serializable wrapper around one join code, visible only inside its module.
 */
package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

@Serializable
internal data class JoinCampaignRequest(val joinCode: String)
