package io.github.zensavex.lunachron.ui

/**
 * A single spotlight step in the guided tutorial, describing which UI element to highlight
 * and what condition must be met before the tutorial advances.
 */
data class TutorialStep(
    /** Tag of the UI element to spotlight. Null = show the message only. */
    val targetTag: String? = null,
    val message: String,
    val advance: AdvanceCondition = AdvanceCondition.Manual,
    val buttonLabel: String = "Got it",
    /** When set, the route this step is tied to. */
    val requiredRoute: String? = null,
    /** When set, text to pre-fill into the import field. */
    val importPrefill: String? = null,
)
