/*
 * Loads the native smf library when NativeHelper is first used and exposes one static call that
 * returns strings from LibSmf by numeric id. A failed load is logged and reported, not thrown, so
 * callers see UnsatisfiedLinkError only from getString.
 */
package com.evdaro.ms.smf.services

import android.content.Context
import androidx.annotation.Keep
import libsmf.LibSmf
import reporting.ErrorReporter.Companion.reportExceptionCompact
import reporting.ErrorReporter.Companion.reportIfUninitialized
import timber.log.Timber

class NativeHelper {

    companion object {

        init {
            try {
                System.loadLibrary("smf")
            } catch (ex : UnsatisfiedLinkError) {
                reportIfUninitialized()
                Timber.e(ex, "Unable to load native lib")
                reportExceptionCompact("SMF_" + NativeHelper::class.java.simpleName, ex)
            }
        }

        @Keep
        @JvmStatic
        @Throws(UnsatisfiedLinkError::class)
        fun getString(context: Context, id: Int): String = LibSmf.getString(context, id)
    }

}
