/*
 * Records the tapped troupe in the shared troupeToDelete state so deletion can happen elsewhere; a
 * troupe with id -1 is ignored.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState

import io.github.zensavex.lunachron.Troupe

internal class TroupeDeleteAction(
    private val troupe: Troupe,
    private val troupeToDelete: MutableState<Troupe?>
) : Function0<Unit> {
    override fun invoke() {
        if (troupe.id != -1) {
            troupeToDelete.value = troupe
        }
    }
}
