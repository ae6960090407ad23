package io.github.zensavex.lunachron.api

import android.content.Context
import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignSettings
import io.github.zensavex.lunachron.OnlineCampaignSummary
import io.github.zensavex.lunachron.OnlineMachinationEntry
import io.github.zensavex.lunachron.OnlineRoundTroupe
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.UUID

/**
 * Endpoint paths are appended as "/...", so this has no trailing slash. The system property
 * `lunachron.baseUrl` points it elsewhere (the stand-in in stubs/backend for runs and tests).
 */
internal val BASE_URL: String
    get() = System.getProperty("lunachron.baseUrl") ?: "https://db.backend.example/ords/lunachron"

private const val PREFS_NAME = "lunachron_prefs"
private const val KEY_BACKEND_DEVICE_ID = "api_backend_device_id"
private const val KEY_SESSION_TOKEN = "api_session_token"
private const val KEY_SESSION_EXPIRES = "api_session_expires"
private const val KEY_PERSISTENT_DEVICE_ID = "persistent_device_id"
private const val KEY_USERNAME = "api_username"

/** Result of a backend call: the decoded answer, or the server's error code and message. */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val code: String, val message: String) : ApiResult<Nothing>()
}

/** The error body the backend sends with any status other than 200. */
@Serializable
data class ApiErrorBody(val code: String = "UNKNOWN_ERROR", val message: String = "Unknown error")

/**
 * Client of the online-campaign backend. The session (token, expiry, backend device id) lives in
 * the prefs; every call sends the token as `Authorization: Bearer`.
 */
class LunaChronApi(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    internal val http by lazy { HttpClient(OkHttp) }
    internal val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /** Stable id of this install, created on first use; sent when registering. */
    val persistentDeviceId: String
        get() = prefs.getString(KEY_PERSISTENT_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_PERSISTENT_DEVICE_ID, it).apply() }
    /** This device's id in campaign data; null until registered. */
    val backendDeviceId: String? get() = prefs.getString(KEY_BACKEND_DEVICE_ID, null)
    val sessionToken: String? get() = prefs.getString(KEY_SESSION_TOKEN, null)
    val sessionExpiresAt: String? get() = prefs.getString(KEY_SESSION_EXPIRES, null)
    val username: String? get() = prefs.getString(KEY_USERNAME, null)

    /** Puts a session moved from another install (migration) into the prefs. */
    fun restoreSession(token: String?, backendDeviceId: String?, persistentDeviceId: String?, expiresAt: String?) {
        prefs.edit().putString(KEY_SESSION_TOKEN, token).putString(KEY_BACKEND_DEVICE_ID, backendDeviceId)
            .putString(KEY_SESSION_EXPIRES, expiresAt).apply()
        persistentDeviceId?.let { prefs.edit().putString(KEY_PERSISTENT_DEVICE_ID, it).apply() }
    }

    internal fun authorize(builder: HttpRequestBuilder) {
        sessionToken?.let { builder.header(HttpHeaders.Authorization, "Bearer $it") }
    }

    @JvmName("authorizeRequest")
    internal fun HttpRequestBuilder.authorize() = authorize(this)

    /** Runs [block]; a thrown exception becomes NETWORK_ERROR. */
    internal suspend fun <T> safeCall(block: suspend () -> ApiResult<T>): ApiResult<T> = try {
        block()
    } catch (e: Exception) {
        ApiResult.Error("NETWORK_ERROR", e.message ?: "Network error")
    }

    /** Sends one request; only status 200 is a success, whose body [decode] reads. */
    private suspend fun <T> send(method: HttpMethod, path: String, body: String?, decode: (String) -> T): ApiResult<T> =
        safeCall {
            val response = http.request("$BASE_URL$path") {
                this.method = method
                authorize()
                if (body != null) {
                    contentType(ContentType.Application.Json)
                    setBody(body)
                }
            }
            val text = response.bodyAsText()
            if (response.status.value == 200) {
                ApiResult.Success(decode(text))
            } else {
                val error = runCatching { json.decodeFromString(ApiErrorBody.serializer(), text) }.getOrDefault(ApiErrorBody())
                ApiResult.Error(error.code, error.message)
            }
        }

    private suspend inline fun <reified T> get(path: String): ApiResult<T> =
        send(HttpMethod.Get, path, null) { json.decodeFromString<T>(it) }

    private suspend inline fun <reified T> post(path: String, body: String): ApiResult<T> =
        send(HttpMethod.Post, path, body) { json.decodeFromString<T>(it) }

    private suspend fun postUnit(path: String, body: String = "{}"): ApiResult<Unit> =
        send(HttpMethod.Post, path, body) { }

    /** Registers this install under [name] and keeps the session. */
    suspend fun register(name: String): ApiResult<AuthResponse> {
        val body = json.encodeToString(RegisterRequest.serializer(), RegisterRequest(persistentDeviceId, name))
        val result = send(HttpMethod.Post, "/auth/register", body) { json.decodeFromString(AuthResponse.serializer(), it) }
        if (result is ApiResult.Success) {
            prefs.edit().putString(KEY_SESSION_TOKEN, result.data.token).putString(KEY_SESSION_EXPIRES, result.data.expiresAt)
                .putString(KEY_BACKEND_DEVICE_ID, result.data.deviceId).putString(KEY_USERNAME, result.data.username ?: name).apply()
        }
        return result
    }

    /** The campaigns this device hosts, plays in or waits to be approved for. */
    suspend fun myCampaigns(): ApiResult<List<OnlineCampaignSummary>> = get("/campaigns")

    suspend fun createCampaign(name: String, description: String?, settings: OnlineCampaignSettings): ApiResult<CreateCampaignResponse> =
        post("/campaigns", json.encodeToString(CreateCampaignRequest.serializer(), CreateCampaignRequest(name, description, settings)))

    suspend fun joinCampaign(joinCode: String): ApiResult<JoinCampaignResponse> =
        post("/campaigns/join", json.encodeToString(JoinCampaignRequest.serializer(), JoinCampaignRequest(joinCode)))

    suspend fun campaignDetail(campaignId: String): ApiResult<OnlineCampaignDetail> = get("/campaigns/$campaignId")

    /** The host starts the campaign once every approved member is ready. */
    suspend fun startCampaign(campaignId: String) = postUnit("/campaigns/$campaignId/start")

    /** The troupe of [troupe].deviceId (this device, or a local member for the host). */
    suspend fun submitTroupe(campaignId: String, troupe: OnlineRoundTroupe) =
        postUnit("/campaigns/$campaignId/troupe", json.encodeToString(OnlineRoundTroupe.serializer(), troupe))

    suspend fun submitMatchResult(campaignId: String, request: MatchResultRequest) =
        postUnit("/campaigns/$campaignId/results", json.encodeToString(MatchResultRequest.serializer(), request))

    suspend fun submitMachination(campaignId: String, entry: OnlineMachinationEntry) =
        postUnit("/campaigns/$campaignId/machinations", json.encodeToString(OnlineMachinationEntry.serializer(), entry))

    /** The host adds a player who has no device of their own. */
    suspend fun addLocalMember(campaignId: String, username: String): ApiResult<AddLocalMemberResponse> =
        post("/campaigns/$campaignId/local-members", buildJsonObject { put("username", username) }.toString())

    suspend fun adjustPoints(campaignId: String, targetDeviceId: String, mpDelta: Int, vpDelta: Int, note: String) =
        postUnit(
            "/campaigns/$campaignId/adjust-points",
            json.encodeToString(AdjustPointsRequest.serializer(), AdjustPointsRequest(targetDeviceId, mpDelta, vpDelta, note)),
        )

    /** Gives the bye of [roundNumber] to [targetDeviceId]; the member who had it takes their place. */
    suspend fun moveBye(campaignId: String, roundNumber: Int, targetDeviceId: String) = postUnit(
        "/campaigns/$campaignId/move-bye",
        buildJsonObject { put("roundNumber", roundNumber); put("targetDeviceId", targetDeviceId) }.toString(),
    )

    suspend fun deleteCampaign(campaignId: String): ApiResult<Unit> = send(HttpMethod.Delete, "/campaigns/$campaignId", null) { }

    /** Opens a started campaign to new members again; the answer holds the join code. */
    suspend fun unlockCampaign(campaignId: String): ApiResult<UnlockCampaignResponse> = post("/campaigns/$campaignId/unlock", "{}")
}

/** Migration import (MigrationScreen): a session from another install, its online name included. */
internal fun importSession(
    context: Context, username: String?, token: String?, backendDeviceId: String?, persistentDeviceId: String?, expiresAt: String?,
) {
    LunaChronApi(context).restoreSession(token, backendDeviceId, persistentDeviceId, expiresAt)
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USERNAME, username).apply()
}
