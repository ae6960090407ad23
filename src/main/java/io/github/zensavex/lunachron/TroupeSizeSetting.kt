package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming an entry breaks saved data.
 */
@Serializable
enum class TroupeSizeSetting { V6_10, V5_8 }
