/*
 * Implements addSuppressed by attaching suppress to throwable's suppressed list.
 */
package throwables

import platform.ThrowableHelper

open class ThrowableSuppressor : ThrowableHelper() {
  override fun addSuppressed(throwable: Throwable, suppress: Throwable) {
    throwable.addSuppressed(suppress)
  }
}
