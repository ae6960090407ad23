/*
 * Holds a serializable login result: token and expiry, with username and deviceId defaulting to
 * null.
 */
package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val expiresAt: String,
    val username: String? = null,
    val deviceId: String? = null
)
