/*
 * Overrides a match result by posting its result id as JSON to the campaign's override-result
 * endpoint, reducing the outcome to an ApiResult carrying no data.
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

suspend fun LunaChronApi.overrideMatchResult(resultId: String, campaignId: String): ApiResult<Unit> =
    try {
        // The body is a one-field object, for example {"resultId":"r1"} when resultId is r1.
        val body = buildJsonObject { put("resultId", resultId) }.toString()
        val response: HttpResponse = http.post("$BASE_URL/campaigns/$campaignId/override-result") {
            authorize(this)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // The body is read before the status check so a failed reply can be parsed as an error.
        val text = response.bodyAsText()
        if (response.status.value == 200) {
            ApiResult.Success(Unit)
        } else {
            // Fall back to an empty error body when the response is not a parsable error
            val error = runCatching { json.decodeFromString<ApiErrorBody>(text) }.getOrDefault(ApiErrorBody())
            // Code and message come from the decoded error, or from the default one when decoding
            // fails.
            ApiResult.Error(error.code, error.message)
        }
    } catch (e: Exception) {
        ApiResult.Error("NETWORK_ERROR", e.message ?: "Network error")
    }
