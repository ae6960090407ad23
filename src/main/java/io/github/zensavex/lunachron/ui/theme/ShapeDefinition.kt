/*
 * Serializable shape settings: a card corner radius and two shape strings, each null when omitted.
 */
package io.github.zensavex.lunachron.ui.theme

import kotlinx.serialization.Serializable

@Serializable
data class ShapeDefinition(
    val cardCornerRadius: Float? = null,
    val navItemShape: String? = null,
    val drawerShape: String? = null
)
