package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming an entry breaks saved data.
 */
@Serializable
enum class TroupeSizeSetting { V6_10, V5_8 }

/** The exact character count of a tournament list under this setting: 10 under V6_10, 8 under any other. */
val TroupeSizeSetting.listSize: Int get() = if (this == TroupeSizeSetting.V6_10) 10 else 8
