package io.github.zensavex.lunachron.ui

/**
 * Defines when a step should advance.
 */
sealed class AdvanceCondition {
    /** Advance when the user taps the spotlighted element. */
    data object OnSpotlightTap : AdvanceCondition()
    /** Advance only when the user navigates to a specific destination. */
    data class OnNavigation(val route: String) : AdvanceCondition()
    /** Advance when the state identified by [key] changes. */
    data class OnStateChange(val key: String) : AdvanceCondition()
    /** Advance only through an explicit action. */
    data object Manual : AdvanceCondition()
}
