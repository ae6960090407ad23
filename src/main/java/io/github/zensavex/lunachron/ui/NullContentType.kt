/*
 * Content-type function that ignores its argument and always returns null.
 */
package io.github.zensavex.lunachron.ui

@Suppress("unused")
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
