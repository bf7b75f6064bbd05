/*
 * Callable interface taking no arguments and returning R.
 */
package app.functions

interface Function0<out R> : Function<R> {
    operator fun invoke(): R
}
