package io.github.zensavex.lunachron.ui

/** Requests a scan for the given player slot. */
internal class ScanRequestAction(
    private val onScanRequest: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
                    /**
                     * Passes the slot index so the caller knows which player scans.
                     */
                    override fun invoke() { onScanRequest(index) }
                }
