/*
 * Serializable holder for an optional default tracking mode string, which stays null when omitted.
 */
package io.github.zensavex.lunachron.ui.theme

import kotlinx.serialization.Serializable

@Serializable
data class GameplayPreferencesDefinition(
    val defaultTrackingMode: String? = null
)
