/*
 * Holds optional character-card display flags; each defaults to null, so serialized input may omit
 * any of them.
 */
package io.github.zensavex.lunachron.ui.theme

import kotlinx.serialization.Serializable

@Serializable
data class CharacterCardDefinition(
    val showBackgroundImageOverlay: Boolean? = null,
    val showExpandedStatsHeader: Boolean? = null,
    val showCardDivider: Boolean? = null,
    val useDamageTypeIcons: Boolean? = null,
)
