/*
 * Closed Int range with step 1, in which any range whose first exceeds last is empty and all empty
 * ranges are equal.
 */
package app.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    val start: Int
        get() = first

    companion object {
        /**
         * 1..0 is empty because first > last.
         */
        val EMPTY = IntRange(1, 0)
    }

    override fun equals(other: Any?): Boolean {
        if(other !is IntRange) return false
        // Bounds are compared unless both are empty, so 5..3 equals 1..0.
        if(!isEmpty() || !other.isEmpty()) {
            if(first != other.first) return false
            if(last != other.last) return false
        }
        return true
    }

    override fun hashCode(): Int {
        if(isEmpty()) {
            return -1
        } else {
            // For example 2..5 hashes to 2*31+5 = 67; every empty range hashes to -1, matching
            // equals.
            return (first * 31) + last
        }
    }

    override fun isEmpty(): Boolean {
        return first > last
    }

    override fun toString(): String {
        return "$first..$last"
    }

}
