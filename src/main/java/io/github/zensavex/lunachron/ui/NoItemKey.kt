/*
 * A function object that returns null for any item, including null.
 */
package io.github.zensavex.lunachron.ui

private object NoItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
