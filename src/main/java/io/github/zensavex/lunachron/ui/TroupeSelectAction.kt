package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

/**
 * The troupe-selection callback for a single troupe sheet row.
 */
internal class TroupeSelectAction(
    private val onTroupeSelected: (Troupe) -> Unit,
    private val troupe: Troupe,
) : () -> Unit {
    /**
     * Passes the bound troupe, so the row's click needs no argument.
     */
    override fun invoke() {
        onTroupeSelected(troupe)
    }
}
