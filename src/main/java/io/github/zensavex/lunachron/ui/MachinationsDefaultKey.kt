/*
 * Key function that ignores its item and always returns null.
 */
package io.github.zensavex.lunachron.ui

internal class MachinationsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
