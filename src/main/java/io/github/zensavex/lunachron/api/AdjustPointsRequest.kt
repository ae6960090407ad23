package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

/**
 * Private, so only code in this file can build or encode this request.
 */
@Serializable
private data class AdjustPointsRequest(
    val targetDeviceId: String,
    val mpDelta: Int,
    val vpDelta: Int,
    val note: String,
)
