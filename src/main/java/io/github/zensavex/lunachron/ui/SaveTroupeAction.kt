/*
 * Binds a fixed slot index to the save callback and forwards each troupe as onRequestSave(index,
 * troupe).
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

internal class SaveTroupeAction(
    private val onRequestSave: (Int, Troupe) -> Unit,
    private val index: Int,
) : (Troupe) -> Unit {
                        override fun invoke(t: Troupe) = onRequestSave(index, t)
                    }
