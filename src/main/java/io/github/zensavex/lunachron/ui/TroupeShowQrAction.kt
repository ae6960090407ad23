/*
 * Puts the tapped troupe into the shared showQrForTroupe state so a QR display can react
 * elsewhere; a troupe with id -1 is ignored.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState

import io.github.zensavex.lunachron.Troupe

internal class TroupeShowQrAction(
    private val troupe: Troupe,
    private val showQrForTroupe: MutableState<Troupe?>
) : Function0<Unit> {
    override fun invoke() {
        if (troupe.id != -1) {
            showQrForTroupe.value = troupe
        }
    }
}
