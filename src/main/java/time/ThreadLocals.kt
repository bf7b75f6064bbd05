/*
 * Holds a zero constant and a private array of four thread-local slots.
 */
package time

internal object ThreadLocals {
    const val ZERO: Int = 0

    private val locals: Array<ThreadLocal<Any>?> = arrayOfNulls<ThreadLocal<Any>?>(4)
        .apply { repeat(size){ this[it] = ThreadLocal() } }

}
