/*
 * Fills a layout-position callback parameter by discarding the id and coordinates it receives.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.ui.layout.LayoutCoordinates

/** No-op layout callback. */
internal object IgnoredLayoutCallback : (String, LayoutCoordinates) -> Unit {
    override fun invoke(id: String, coordinates: LayoutCoordinates) = Unit
}
