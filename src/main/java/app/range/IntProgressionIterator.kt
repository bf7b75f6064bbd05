/*
 * Yields first, first+step and so on, stopping after the value equal to last.
 */
package app.range

import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, val last: Int, val step: Int) : IntIterator() {
  private var next: Int

  private var hasMore: Boolean

  init {
    // Empty when the step points away from last, e.g. first 5, last 3, step 1.
    this.hasMore = if (step > 0) first <= last else first >= last
    this.next = if (this.hasMore) first else last
  }

  override fun nextInt(): Int {
    val next = this.next

    // Ending on equality needs last reachable from first in whole steps; first 1, last 3, step 1
    // yields 1, 2, 3.
    if(next == last) {
      if(hasMore) {
        this.hasMore = false
      } else {
        throw NoSuchElementException()
      }
    } else {
      this.next = step + next
    }

    return next
  }

  override fun hasNext(): Boolean {
    return this.hasMore
  }

}
