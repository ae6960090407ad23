/*
 * Approves a campaign member by posting a JSON object holding the member id to that campaign's
 * approve-member endpoint, then turns the reply into an ApiResult with no payload.
 */
package io.github.zensavex.lunachron.api

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun LunaChronApi.approveMember(memberId: String, campaignId: String): ApiResult<Unit> =
    try {
        val body = buildJsonObject { put("memberId", memberId) }.toString()
        // The campaign id goes straight into the URL path, while the member id travels only in the
        // body.
        val response: HttpResponse = http.post("$BASE_URL/campaigns/$campaignId/approve-member") {
            authorize(this)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        val text = response.bodyAsText()
        // Only status 200 counts as success; 201 or 204 still take the error path.
        if (response.status.value == 200) {
            ApiResult.Success(Unit)
        } else {
            // Fall back to an empty error body when the response is not a parsable error
            val error = runCatching { json.decodeFromString<ApiErrorBody>(text) }.getOrDefault(ApiErrorBody())
            ApiResult.Error(error.code, error.message)
        }
    } catch (e: Exception) {
        // Any exception from sending or reading becomes NETWORK_ERROR, with a fixed message when
        // the exception has none.
        ApiResult.Error("NETWORK_ERROR", e.message ?: "Network error")
    }
