/*
 * Holds a device ID with its troupe data string, serializable via kotlinx.serialization.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class OnlineRoundTroupe(val deviceId: String, val troupeData: String)
