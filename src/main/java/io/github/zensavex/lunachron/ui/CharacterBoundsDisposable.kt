/*
 * Cleanup result for a Compose DisposableEffect. When the effect leaves composition or restarts,
 * it removes the bounds entry under stateKey from the shared snapshot map.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

internal class CharacterBoundsDisposable(
    private val characterBounds: SnapshotStateMap<String, Rect>,
    private val stateKey: String,
) : DisposableEffectResult {
    override fun dispose() {
        characterBounds.remove(stateKey)
    }
}
