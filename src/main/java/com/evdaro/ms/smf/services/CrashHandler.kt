package com.evdaro.ms.smf.services

import reporting.ErrorReporter.Companion.reportExceptionCompact

/** Reports an uncaught exception, then hands it to the handler that was installed before. */
class CrashHandler private constructor(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        reportExceptionCompact("SMF_" + CrashHandler::class.java.simpleName, throwable)
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        @JvmStatic
        val instance: Thread.UncaughtExceptionHandler by lazy {
            Thread.getDefaultUncaughtExceptionHandler() as? CrashHandler ?: CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
        }
    }
}
