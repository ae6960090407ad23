/*
 * Settles a swipe-to-reveal offset once a drag ends: it picks either fully revealed
 * (-revealWidthPx) or closed (0), animates there with a medium-stiffness spring, then records the
 * choice in isRevealed.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

internal class RevealSettle(
    private val velocity: Float,
    private val revealWidthPx: Float,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val isRevealed: MutableState<Boolean>,
) {
    suspend fun settle() {
        // A fling faster than 300 either way decides first; otherwise position decides, and the
        // offset opens only past 40% of the width, so width 200 opens below -80.
        val target = if (velocity < -300f) {
            -revealWidthPx
        } else if (velocity > 300f) {
            0f
        } else if (offsetX.value < -revealWidthPx * 0.4f) {
            -revealWidthPx
        } else {
            0f
        }
        offsetX.animateTo(target, spring(stiffness = Spring.StiffnessMedium))
        // Set only after animateTo returns, so a cancelled animation leaves the flag unchanged.
        isRevealed.value = target < 0f
    }
}
