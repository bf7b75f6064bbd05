/*
 * Holder of a value and a duration whose equality, hash code and text are all built from those two
 * fields.
 */
package time

class TimedValue<T> {

    private val value: T? = null
    private val duration: Duration = Duration.ZERO

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is TimedValue<*>) return false

        other.let {
            if (value != other.value) return false
            if (duration != other.duration) return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null value hashes as 0, and the duration hash is then mixed in with the factor 31.
        var result = value?.hashCode() ?: 0
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimedValue(value=$value, duration=$duration)"
    }

}
