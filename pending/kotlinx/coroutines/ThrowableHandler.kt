/*
 * A list node invoked with a Throwable; subclasses supply onCancelled.
 */
package kotlinx.coroutines

import kotlinx.coroutines.internal.InternalNode

internal abstract class ThrowableHandler : InternalNode(), Function1<Throwable, Unit> {
    abstract fun onCancelled(cause: Throwable?)
}
