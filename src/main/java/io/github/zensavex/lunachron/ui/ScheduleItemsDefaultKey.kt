package io.github.zensavex.lunachron.ui

// Default contentType lambda for the schedule rounds items() in OnlineScheduleTabContent;
// every item gets a null content type.
internal object ScheduleItemsDefaultKey : (Any?) -> Any? {
    /**
     * Returning null for every item gives all round rows one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
