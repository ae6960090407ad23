/*
 * Holds a card's colour and value as strings for kotlinx.serialization.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class ValidCard(val colour: String, val value: String)
