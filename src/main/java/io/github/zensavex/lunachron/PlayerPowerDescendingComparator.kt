/*
 * Orders PlayerPower records so the highest power comes first.
 */
package io.github.zensavex.lunachron

import kotlin.comparisons.compareValues

/** Comparator: highest power level first */
class PlayerPowerDescendingComparator : Comparator<PlayerPower> {
    /**
     * The arguments are swapped: for a=9 and b=4 the result is negative, so 9 sorts first.
     */
    override fun compare(a: PlayerPower, b: PlayerPower) =
        compareValues(b.power, a.power)
}
