package io.github.zensavex.lunachron.api

/**
 * Endpoint paths are appended as "/...", so this has no trailing slash.
 */
internal val BASE_URL = "https://db.backend.example/ords/lunachron"

private const val PREFS_NAME = "lunachron_prefs"
private const val KEY_BACKEND_DEVICE_ID = "api_backend_device_id"
private const val KEY_SESSION_TOKEN = "api_session_token"
private const val KEY_SESSION_EXPIRES = "api_session_expires"
private const val KEY_ANDROID_DEVICE_ID = "persistent_device_id"
