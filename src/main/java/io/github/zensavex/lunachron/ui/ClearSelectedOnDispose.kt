/*
 * Compose disposable-effect result that, when its effect leaves composition, sends
 * ClearSelectedOnlineCampaign through the supplied event callback.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.DisposableEffectResult
import io.github.zensavex.lunachron.CharacterEvent

class ClearSelectedOnDispose(
    private val onEvent: (CharacterEvent) -> Unit
): DisposableEffectResult {
    override fun dispose() {
        onEvent(CharacterEvent.ClearSelectedOnlineCampaign)
    }

}
