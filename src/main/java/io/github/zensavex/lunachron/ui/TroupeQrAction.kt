/*
 * Wraps the show-QR callback as a troupe handler that forwards each troupe unchanged.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

internal class TroupeQrAction(
    private val onShowQr: (Troupe) -> Unit,
) : (Troupe) -> Unit {
                        override fun invoke(t: Troupe) = onShowQr(t)
                    }
