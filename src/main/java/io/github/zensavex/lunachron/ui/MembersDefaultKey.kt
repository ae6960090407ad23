/*
 * Key function that ignores its item and always returns null.
 */
package io.github.zensavex.lunachron.ui

internal class MembersDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
