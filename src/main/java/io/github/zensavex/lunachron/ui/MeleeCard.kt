/*
 * Bundles a name and damage type with matchups keyed by string.
 */
package io.github.zensavex.lunachron.ui

internal data class MeleeCard(val name: String, val damageType: String, val matchups: Map<String, MeleeMatchup>)
