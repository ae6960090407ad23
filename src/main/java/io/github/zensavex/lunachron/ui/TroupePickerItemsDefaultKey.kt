package io.github.zensavex.lunachron.ui

// Default contentType lambda for the troupe list items() in TroupePickerDialog;
// every item gets a null content type.
internal object TroupePickerItemsDefaultKey : (Any?) -> Any? {
    /**
     * Null for every troupe means all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
