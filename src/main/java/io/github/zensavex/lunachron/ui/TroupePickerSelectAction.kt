/*
 * Zero-argument callback that passes its stored troupe to onSelect each time it is invoked.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

internal class TroupePickerSelectAction(private val onSelect: (Troupe) -> Unit, private val troupe: Troupe) : () -> Unit {
    override fun invoke() { onSelect(troupe) }
}
