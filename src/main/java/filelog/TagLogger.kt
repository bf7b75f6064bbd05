/*
 * Formats messages and writes them to Android logcat under one fixed tag. Every level helper goes
 * through logRecord, which fills in format arguments, prefixes the caller's class, method, line
 * and thread name, and appends any throwable's stack trace. logRecord then splits the text into
 * fixed-size chunks. callerStackElement finds the caller by walking the current stack to the first
 * frame outside this object.
 */
package filelog

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Logger
import kotlin.math.min

internal object TagLogger {
    private val instances = ConcurrentHashMap<String, Any>()
    private val logger = Logger.getLogger(TagLogger::class.java.name)

    /**
     * Each level helper sends withPrefix as true. msg is used as a format string only when args
     * are given.
     */
    @JvmStatic
    fun debug(msg: String, vararg args: Any?) {
        logRecord(Log.DEBUG, msg, true, null, *args)
    }

    @JvmStatic
    fun error(msg: String, vararg args: Any?) {
        logRecord(Log.ERROR, msg, true, null, *args)
    }

    @JvmStatic
    fun logException(e: Throwable) {
        // The message is empty, so the output is the caller prefix followed by the stack trace.
        logRecord(Log.ERROR, "", true, e)
    }

    @JvmStatic
    fun info(msg: String, vararg args: Any?) {
        logRecord(Log.INFO, msg, true, null, *args)
    }

    @JvmStatic
    fun warn(msg: String, vararg args: Any?) {
        logRecord(Log.WARN, msg, true, null, *args)
    }

    /**
     * Once this is non-null, the getter skips the search and indexes the current stack directly.
     */
    private var stackIndex: Int? = null

    // First frame after this logger's own frames; the frame count is remembered when none is found
    val callerStackElement: StackTraceElement
        get() {
            if (stackIndex != null) {
                return Thread.currentThread().stackTrace[stackIndex!!]
            }
            var index = 0
            var insideLogger = false
            // Frames before the first TagLogger frame, such as getStackTrace, are passed over. For
            // example, with a stack of getStackTrace, callerStackElement, logRecord, info and then
            // FileLogger's constructor, the search returns the FileLogger frame.
            for (step in Thread.currentThread().stackTrace) {
                val isLogger = step.className.startsWith(TagLogger::class.java.name)
                insideLogger = insideLogger || isLogger
                if (insideLogger && !isLogger) {
                    return step
                }
                index++
            }
            stackIndex = index
            // The fallback element has no file and line -1, so the prefix shows -1.
            return StackTraceElement(TagLogger::class.java.name, "getCallingStackTraceElement", null, -1)
        }

    fun logRecord(priority: Int, msg: String, withPrefix: Boolean, th: Throwable?, vararg args: Any?) {
        // Log.VERBOSE is the lowest Android priority, so any smaller value returns without
        // logging.
        if (priority < Log.VERBOSE) return
        var rawMsg = msg
        if (args.isNotEmpty()) rawMsg = String.format(rawMsg, *args)
        var caller: String
        try {
            val stackElement: StackTraceElement = callerStackElement
            var className: String = stackElement.className
            val p = className.indexOf('.')
            // Everything up to the first dot is dropped: "filelog.FileLogger" becomes
            // "FileLogger", and "a.b.C" becomes "b.C".
            if (p != -1) className = className.substring(p + 1)
            caller = String.format(
                Locale.US, "%s.%s:%d:%s ",
                className,
                stackElement.methodName,
                stackElement.lineNumber,
                Thread.currentThread().name
            )
        } catch (e: Exception) {
            // Any failure while finding or formatting the caller leaves the prefix empty, and the
            // message is still logged.
            caller = ""
        }
        if (th != null) {
            val stringWriter = StringWriter(256)
            val printWriter = PrintWriter(stringWriter, false)
            th.printStackTrace(printWriter)
            printWriter.flush()
            // The throwable's printed stack trace is appended below the message.
            rawMsg += """
                
                $stringWriter
                """.trimIndent()
        }
        // The prefix is added after the trace, so it comes before both the message and the trace.
        if (withPrefix) rawMsg = caller + rawMsg
        // Long messages are split into chunks so logcat does not truncate them
        val CHUNK_SIZE = 3940
        // This is ceiling division. An 8000-character message gives (8000+3939)/3940 = 3 chunks of
        // 3940, 3940 and 120 characters. An empty message gives 0 chunks, so nothing is logged.
        val len = (rawMsg.length + CHUNK_SIZE - 1) / CHUNK_SIZE
        val result: MutableList<String?> = ArrayList(len)
        var start = 0
        while (start < rawMsg.length) {
            result.add(rawMsg.substring(start, min(rawMsg.length, start + CHUNK_SIZE)))
            start += CHUNK_SIZE
        }
        for (chunk in result) {
            // Each chunk becomes a separate logcat entry with the same priority and tag.
            Log.println(priority, "ACME", chunk)
        }
    }
}
