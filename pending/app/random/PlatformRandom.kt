/*
 * Kotlin Random backed by the calling thread's ThreadLocalRandom, so each draw uses a per-thread
 * generator with no shared lock between threads.
 */
package app.random

import java.util.Random
import kotlin.random.AbstractPlatformRandom
import java.util.concurrent.ThreadLocalRandom

class PlatformRandom : AbstractPlatformRandom() {

    override val impl: Random
        get() {
            // Looked up on every access rather than cached, because ThreadLocalRandom.current()
            // must be obtained on the thread that uses it.
            val current = ThreadLocalRandom.current()
            return current
        }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    /**
     * from is inclusive and until exclusive; from >= until throws IllegalArgumentException.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
