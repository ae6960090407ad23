/*
 * Posts this device's agreement or disagreement with a reported match result to the campaign's
 * verify-result endpoint, using the HTTP client, JSON settings and bearer token of the given
 * LunaChronApi.
 */
package io.github.zensavex.lunachron.api

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class VerifyMatchResultCall(
    private val resultId: String,
    private val agree: Boolean,
    private val api: LunaChronApi,
    private val campaignId: String,
) {
    /**
     * Only status 200 counts as success; any other status gives the server's error code and
     * message, or the UNKNOWN_ERROR defaults when the body does not parse, and a thrown exception
     * becomes NETWORK_ERROR.
     */
    suspend fun invoke(): ApiResult<Unit> = try {
        val requestBody = buildJsonObject {
            put("resultId", resultId)
            put("agree", agree)
        }.toString()
        val response = api.http.post("$BASE_URL/campaigns/$campaignId/verify-result") {
            // With no stored session token, no Authorization header is sent.
            api.authorize(this)
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }
        val text = response.bodyAsText()
        if (response.status.value == 200) {
            ApiResult.Success(Unit)
        } else {
            val body = try { api.json.decodeFromString<ApiErrorBody>(text) }
            catch (_: Throwable) { ApiErrorBody() }
            ApiResult.Error(body.code, body.message)
        }
    } catch (e: Exception) {
        ApiResult.Error("NETWORK_ERROR", e.message ?: "Network error")
    }
}
