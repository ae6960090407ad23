/*
 * Default content type function that ignores its item and always returns null.
 */
package io.github.zensavex.lunachron.ui

internal object PreGameItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
