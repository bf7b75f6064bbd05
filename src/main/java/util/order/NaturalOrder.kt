/*
 * Compares values by their own compareTo; reversed() returns the ReverseOrder singleton.
 */
package util.order

object NaturalOrder : Comparator<Comparable<Any?>> {
  override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

  override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrder
}
