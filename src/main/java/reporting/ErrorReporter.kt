package reporting

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import throwing.functions.ThrowingConsumer

/**
 * Sends caught errors to the crash-reporting service (with an error code when the caller has one)
 * and writes analytics events to the log. An instance reports the errors of a stream.
 */
open class ErrorReporter : ThrowingConsumer<Throwable> {

    override fun accept(value: Throwable) = report(TAG, value)

    companion object {
        private const val TAG = "ErrorReporter"

        @Volatile
        private var crashlytics: FirebaseCrashlytics? = null

        /** Connects to the crash-reporting service unless that was done already in this process. */
        @JvmStatic
        fun reportIfUninitialized() {
            if (crashlytics == null) {
                crashlytics = runCatching { FirebaseCrashlytics.getInstance() }.getOrNull()
            }
        }

        @JvmStatic
        @JvmOverloads
        fun report(tag: String, e: Throwable, code: String? = null) {
            val message = if (code == null) "$tag: $e" else "$tag [$code]: $e"
            Log.e(tag, message, e)
            reportIfUninitialized()
            crashlytics?.run {
                log(message)
                recordException(e)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun reportException(tag: String, e: Throwable, code: String? = null) = report(tag, e, code)

        @JvmStatic
        @JvmOverloads
        fun reportError(tag: String, e: Throwable, code: String? = null) = report(tag, e, code)

        @JvmStatic
        @JvmOverloads
        fun logException(tag: String, e: Throwable, code: String? = null) = report(tag, e, code)

        @JvmStatic
        fun logError(tag: String, e: Throwable) = report(tag, e)

        @JvmStatic
        fun reportExceptionCompact(tag: String, e: Throwable) = report(tag, e)

        @JvmStatic
        fun reportMessage(tag: String, message: String) {
            Log.w(tag, message)
            reportIfUninitialized()
            crashlytics?.log("$tag: $message")
        }

        @JvmStatic
        fun logError(tag: String, message: String) = reportMessage(tag, message)

        @JvmStatic
        @JvmOverloads
        fun logEvent(context: Context, name: String, value: String? = null) {
            Log.i(TAG, "event ${context.packageName}/$name" + (value?.let { "=$it" } ?: ""))
        }

        @JvmStatic
        @JvmOverloads
        fun trackEvent(context: Context, name: String, value: String? = null) = logEvent(context, name, value)

        @JvmStatic
        fun trackEventValue(context: Context, name: String, value: String?) = logEvent(context, name, value)
    }
}
