/*
 * A DisposableEffect result that sets the view model's troupe dashboard active flag to false on
 * disposal.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.DisposableEffectResult
import io.github.zensavex.lunachron.CharacterViewModel

class TroupeDashboardDisposer(private val viewModel: CharacterViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.setTroupeDashboardActive(false)
    }
}
