package com.valsaro.networkhandler

import android.content.Context
import androidx.annotation.Keep
import io.broker.IOBroker

/**
 * Primary entry point for NetHandler
 *
 */
object NetH {

    /**
     * A valid Android Context object must be set prior to NetworkHandler working correctly.
     *
     */
    @JvmField
    var context: Context? = null

    /**
     * Touching NetH for the first time also creates the IOBroker singleton, before any caller can
     * use init.
     */
    init {
        IOBroker.getInstance()
    }

    @Keep
    @JvmOverloads
    fun init(context: Context, assumeDefaultHttpClient: Boolean = false) {
        // Only the application context is kept, so a short-lived component passed in is not held
        // by this singleton.
        NetH.context = context.applicationContext
    }

    /**
     * Thrown by NetworkCallable.call when a retry decision is needed and NetH.context is still
     * null.
     */
    class MissingContextException(val msg: String = ERROR_MSG) : Exception(msg) {
        companion object {
            private val ERROR_MSG = "Network handler cannot operate without a valid Android Context object.  See NetH.context for more information."
        }
    }
}
