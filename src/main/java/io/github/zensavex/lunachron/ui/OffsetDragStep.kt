/*
 * Moves a horizontal offset by one drag delta without animation, clamped to the range
 * -revealWidthPx to 0; with width 200, value -150 and delta -80 it lands on -200.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class OffsetDragStep(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val delta: Float,
    private val revealWidthPx: Float,
) {
    suspend fun drag() {
        offsetX.snapTo((offsetX.value + delta).coerceIn(-revealWidthPx, 0f))
    }
}
