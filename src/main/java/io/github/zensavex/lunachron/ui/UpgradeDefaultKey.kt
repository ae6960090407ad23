/*
 * Key function that returns null for any item passed to it.
 */
package io.github.zensavex.lunachron.ui

internal object UpgradeDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
