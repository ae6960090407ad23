/*
 * Click handler that does nothing, for rows that cannot be toggled.
 */
package io.github.zensavex.lunachron.ui

internal object UpgradeIncompatibleClick : () -> Unit {
    override fun invoke() {}
}
