package io.github.zensavex.lunachron.api

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Sets the ready state in a campaign.
 * @param isReady true to set ready, false to unset.
 * @param targetDeviceId Device whose ready state is set; left out of the request when null.
 */
suspend fun LunaChronApi.setReady(
    targetDeviceId: String?,
    isReady: Boolean,
    campaignId: String,
): ApiResult<Unit> = safeCall {
    try {
        // With no target device the key is left out of the body entirely, not sent as JSON null,
        // e.g. {"isReady":true}.
        val bodyJson = when (targetDeviceId) {
            null -> buildJsonObject { put("isReady", isReady) }.toString()
            else -> buildJsonObject {
                put("isReady", isReady)
                put("targetDeviceId", targetDeviceId)
            }.toString()
        }
        val response = http.post("$BASE_URL/campaigns/$campaignId/ready") {
            authorize()
            contentType(ContentType.Application.Json)
            setBody(bodyJson)
        }
        val text = response.bodyAsText()
        // Only status 200 counts as success. Other 2xx codes are reported as errors.
        if (response.status.value == 200) {
            ApiResult.Success(Unit)
        } else {
            // Fall back to an empty error body when the response cannot be parsed
            val error = runCatching { json.decodeFromString(ApiErrorBody.serializer(), text) }
                .getOrDefault(ApiErrorBody())
            ApiResult.Error(error.code, error.message)
        }
    } catch (e: Exception) {
        // Any exception, including a failed body read, becomes NETWORK_ERROR. A null message falls
        // back to a fixed text.
        ApiResult.Error("NETWORK_ERROR", e.message ?: "Network error")
    }
}
