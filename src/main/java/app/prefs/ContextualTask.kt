/*
 * Binds a BaseAuthClient to the application context, holding a request id and a ServerConfig.
 */
package app.prefs

import android.content.Context

internal class ContextualTask(context: Context, private val requestId: Int?) :
    BaseAuthClient(context.applicationContext) {

    private val helper: ServerConfig = ServerConfig.getInstance(context.applicationContext)

    companion object
}
