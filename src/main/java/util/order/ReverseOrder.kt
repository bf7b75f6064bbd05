/*
 * Swaps the compareTo operands for descending order; reversed() returns the NaturalOrder
 * singleton.
 */
package util.order

object ReverseOrder : Comparator<Comparable<Any?>> {
  override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)

  override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrder
}
