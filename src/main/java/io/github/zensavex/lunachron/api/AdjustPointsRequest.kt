package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

/**
 * Internal, so LunaChronApi.adjustPoints (another file) can build and encode this request.
 */
@Serializable
internal data class AdjustPointsRequest(
    val targetDeviceId: String,
    val mpDelta: Int,
    val vpDelta: Int,
    val note: String,
)
