/*
 * A function object that returns null for whatever item it receives.
 */
package io.github.zensavex.lunachron.ui

internal object CardDrawNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
