/*
 * Key function that ignores its item and always returns null.
 */
package io.github.zensavex.lunachron.ui

internal class MPDistributionNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
