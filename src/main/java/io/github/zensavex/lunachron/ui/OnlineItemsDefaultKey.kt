package io.github.zensavex.lunachron.ui

// Default content type for items(): every item maps to null.
@JvmField
internal val OnlineItemsDefaultKey: (Any?) -> Any? = { null }
