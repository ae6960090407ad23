package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

/**
 * Key function that returns null for every troupe, whatever its contents.
 */
object NullItemKey : Function1<Troupe, Nothing?> {
    override fun invoke(p1: Troupe): Nothing? = null
}
