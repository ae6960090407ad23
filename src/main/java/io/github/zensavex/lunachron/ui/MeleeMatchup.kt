/*
 * Deal and suffer may be null; both followup flags default false.
 */
package io.github.zensavex.lunachron.ui

internal data class MeleeMatchup(
    val deal: Int?,
    val suffer: Int?,
    val dealFollowup: Boolean = false,
    val sufferFollowup: Boolean = false,
)
