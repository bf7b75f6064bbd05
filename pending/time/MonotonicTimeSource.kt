/*
 * Singleton nanosecond time source whose text names System.nanoTime as its clock.
 */
package time

import kotlin.time.DurationUnit

object MonotonicTimeSource : AbstractTimeSource(DurationUnit.NANOSECONDS) {

    override fun toString(): String = "TimeSource(System.nanoTime())"
}
