/*
 * Callable with one contravariant argument P1 and covariant result R.
 */
package app.functions

interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
