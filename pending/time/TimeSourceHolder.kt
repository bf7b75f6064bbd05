/*
 * Singleton that passes markNow calls and its text through to MonotonicTimeSource.
 */
package time

import java.util.Objects

object TimeSourceHolder {

    private val source = MonotonicTimeSource

    override fun toString(): String {
        Objects.requireNonNull(source)
        return source.toString()
    }

    internal fun markNow(): TimeMark {
        return source.markNow()
    }
}
