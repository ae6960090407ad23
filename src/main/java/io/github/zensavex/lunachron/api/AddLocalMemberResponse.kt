/*
 * Serializable response holding an added local member's id, device id and username.
 */
package io.github.zensavex.lunachron.api

import kotlinx.serialization.Serializable

@Serializable
data class AddLocalMemberResponse(val id: String, val deviceId: String, val username: String)
