/*
 * A function object that returns null for any item it receives.
 */
package io.github.zensavex.lunachron.ui

internal object AttacksTabNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
