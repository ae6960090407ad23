package io.github.zensavex.lunachron.ui

/**
 * Gives every item the same null content type, ignoring the item.
 */
private class CharacterPickerRowEmptyContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
