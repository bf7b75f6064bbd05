/*
 * Abstract base class whose constructor takes a Context from subclasses.
 */
package app.prefs

import android.content.Context
import java.lang.ref.WeakReference

abstract class BaseClient(context: Context) {
  init {
    WeakReference<Context>(context.applicationContext)
  }
}
