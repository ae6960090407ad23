/*
 * Holds a device ID and a username as one kotlinx-serializable value, and both fields must be
 * present when decoding.
 */
package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val deviceId: String,
    val username: String
)
