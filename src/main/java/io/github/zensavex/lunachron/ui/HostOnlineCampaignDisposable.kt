package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.DisposableEffectResult
import io.github.zensavex.lunachron.CharacterEvent

/**
 * Dismisses the created-campaign result when the effect leaves composition.
 *
 * @param onEvent The event dispatcher, used to send [CharacterEvent.DismissCreatedCampaignResult].
 */
internal class HostOnlineCampaignDisposable(private val onEvent: (CharacterEvent) -> Unit) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, so the result is dismissed
     * either way.
     */
    override fun dispose() {
        onEvent(CharacterEvent.DismissCreatedCampaignResult)
    }
}
