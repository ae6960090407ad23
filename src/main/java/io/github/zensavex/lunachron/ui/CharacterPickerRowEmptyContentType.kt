/*
 * Content-type function that returns null for every item it is given.
 */
package io.github.zensavex.lunachron.ui

internal class CharacterPickerRowEmptyContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
