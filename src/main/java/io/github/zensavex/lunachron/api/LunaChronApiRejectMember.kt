/*
 * Sends the member id as a JSON body in a POST to the campaign's reject-member endpoint and turns
 * the reply into an ApiResult: status 200 gives Success, any other status gives an Error built
 * from the parsed body, and an exception gives a NETWORK_ERROR.
 */
package io.github.zensavex.lunachron.api

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Asks the server to reject a member of a campaign.
 */
suspend fun LunaChronApi.rejectMember(
    memberId: String,
    campaignId: String,
): ApiResult<Unit> = safeCall {
    try {
        val bodyJson = buildJsonObject { put("memberId", memberId) }.toString()
        val response = http.post("$BASE_URL/campaigns/$campaignId/reject-member") {
            authorize()
            contentType(ContentType.Application.Json)
            setBody(bodyJson)
        }
        val text = response.bodyAsText()
        // Only exactly 200 counts as success, so a 201 or 204 reply goes down the error path.
        if (response.status.value == 200) {
            ApiResult.Success(Unit)
        } else {
            // Fall back to an empty error body when the response cannot be parsed
            val error = runCatching { json.decodeFromString(ApiErrorBody.serializer(), text) }
                .getOrDefault(ApiErrorBody())
            ApiResult.Error(error.code, error.message)
        }
    } catch (e: Exception) {
        // Uses fixed text when the exception carries no message.
        ApiResult.Error("NETWORK_ERROR", e.message ?: "Network error")
    }
}
