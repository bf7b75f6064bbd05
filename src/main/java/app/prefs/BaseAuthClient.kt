/*
 * Gives subclasses a connector from SmfClient for the application context.
 */
package app.prefs

import android.content.Context

abstract class BaseAuthClient(context: Context) {
  val connector: SmfClient = SmfClient.getInstance(context.applicationContext)
}
