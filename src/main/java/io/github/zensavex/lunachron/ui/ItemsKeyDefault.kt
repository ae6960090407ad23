package io.github.zensavex.lunachron.ui

// Default key selector for list items: no explicit key.
object ItemsKeyDefault : Function1<Any?, Nothing?> {

    /**
     * A null key leaves the list to key each item by its position.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }

}
