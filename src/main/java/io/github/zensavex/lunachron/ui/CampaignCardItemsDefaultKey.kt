/*
 * Key function that returns null for every item it is given.
 */
package io.github.zensavex.lunachron.ui

object CampaignCardItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
