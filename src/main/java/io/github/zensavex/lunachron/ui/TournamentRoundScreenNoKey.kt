package io.github.zensavex.lunachron.ui

// Default content type: every item gets null.
object TournamentRoundScreenNoKey : (Any?) -> Nothing? {
    /**
     * Returning Nothing? lets this fit any nullable content type expected.
     */
    override fun invoke(item: Any?): Nothing? = null
}
