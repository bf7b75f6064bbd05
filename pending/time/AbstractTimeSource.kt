package time

import kotlin.time.DurationUnit

/**
 * Base for time sources whose marks are read from [System.nanoTime].
 */
abstract class AbstractTimeSource(unit: DurationUnit) {

    /**
     * Returns a [TimeMark] that is linked to the current moment in this time source.
     */
    open fun markNow(): TimeMark {
        // The offset is always zero, so the mark holds only the raw nanoTime reading and the
        // source that produced it.
        return LongTimeMark(System.nanoTime(),
            this,
            offsetNs = (Duration.ZERO.inWholeNanoseconds - Duration.ZERO.inWholeNanoseconds))
    }

    /**
     * Keeps the source with its reading, since nanoTime readings only compare within one process.
     */
    private class LongTimeMark(
        val reading: Long,
        val startedAt: AbstractTimeSource,
        val offsetNs: Long = 0
    ) : TimeMark()
}
