/*
 * Holds one user's troupes, campaigns and game results, with optional session and device fields,
 * as a kotlinx-serializable record.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * When decoding, any field with a default may be missing: version then reads as 1, expiresAt as 0
 * and the nullable fields as null.
 */
@Serializable
data class MigrationPayload(
    val version: Int = 1,
    val username: String,
    val troupes: List<Troupe>,
    val campaigns: List<Campaign>,
    val gameResults: List<GameResult>,
    val sessionToken: String? = null,
    val backendDeviceId: String? = null,
    val persistentDeviceId: String? = null,
    val sessionExpiresAt: String? = null,
    val expiresAt: Long = 0,
)
