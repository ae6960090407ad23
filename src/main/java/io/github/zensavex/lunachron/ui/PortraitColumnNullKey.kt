/*
 * Key function that returns null for every index it is given.
 */
package io.github.zensavex.lunachron.ui

internal object PortraitColumnNullKey : (Int) -> Nothing? {
    override fun invoke(index: Int): Nothing? = null
}
