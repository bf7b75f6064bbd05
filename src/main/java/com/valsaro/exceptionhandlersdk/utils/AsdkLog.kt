/*
 * Sends log messages to Android logcat and, once file logging is enabled, to rotating files
 * through a java.util.logging Logger; it also times named operations. Every public level method
 * calls the private log method. That method drops messages below the threshold, formats the
 * arguments, appends any stack trace and splits long text into chunks. It also adds a preface
 * naming the calling class, method, line and thread. Timers share a concurrent map keyed by label,
 * and startTime must create an entry before the other timer methods report anything.
 */
package com.valsaro.exceptionhandlersdk.utils

import android.util.Log
import androidx.annotation.Keep
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

@Keep
object AsdkLog {
    /**
     * This is the minimum android.util.Log priority that gets printed. Because VERBOSE < DEBUG <
     * INFO < WARN < ERROR, only ERROR and ASSERT get through until setLevel lowers it.
     */
    private var level = Log.ERROR
    private val logMap = ConcurrentHashMap<String, TimerEntry>()
    private var stackIndex: Int? = null

    private val logger: Logger = Logger.getLogger(AsdkLog::class.java.getName())
    private var isEnabledFile = false
    private const val TAG = "ASDKLog"
    /**
     * Each logcat call gets at most this many characters.
     */
    private const val MAX_LOG_LENGTH = 3940
    private const val PREFACE_LENGTH = 60

    /**
     * Adds a FileHandler that appends to files named by filePattern, rotating across fileCount
     * files of up to fileBytes each. It also stops records from also going to the parent handlers.
     */
    @JvmStatic
    fun enableFileLogging(filePattern: String, fileBytes: Int, fileCount: Int) {
        isEnabledFile = true
        try {
            val handler = FileHandler(filePattern, fileBytes, fileCount, true)
            handler.formatter = LogFileFormatter()
            logger.addHandler(handler)
            logger.useParentHandlers = false
            // Accept every log level
            logger.level = Level.ALL
        } catch (ex: IOException) {
            logger.warning("Failed to initialize logger handler.")
        }
    }

    /**
     * Walks the stack from the top. wantIt turns on at the first frame whose class name starts
     * with AsdkLog's name, which includes nested classes, and the next frame outside it is the
     * caller. For example, getStackTrace, AsdkLog.getCallingStackTraceElement,
     * AsdkLog.getLogPreface, AsdkLog.log, AsdkLog.e, MainActivity.onCreate gives
     * MainActivity.onCreate.
     */
    private fun getCallingStackTraceElement(): StackTraceElement {
        // If we already determined the stackIndex, use that..
        if (null != stackIndex) {
            val stackTraceElements = Thread.currentThread().stackTrace

            return stackTraceElements[stackIndex!!]
        }
        val stackTraceElements = Thread.currentThread().stackTrace
        var index = 0
        var wantIt = false
        for (e in stackTraceElements) {
            val className = e.className
            val insideLogger = className.startsWith(AsdkLog::class.java.name, ignoreCase = false)
            wantIt = wantIt || insideLogger
            // Once inside the logger, are we outside now?
            if (wantIt && !insideLogger) {
                return e
            }
            index++
        }
        // If we didn't find it, return something..
        stackIndex = index
        // This placeholder is returned when no frame outside this class follows one inside it.
        return StackTraceElement(AsdkLog::class.java.name, "getCallingStackTraceElement", null, -1)
    }

    private fun getLogPreface(): String {
        try {
            val stackTraceElement = getCallingStackTraceElement()
            var className = stackTraceElement.className

            // Trim the first package element
            val lastDotIndex = className.indexOf('.')
            if (-1 != lastDotIndex) {
                className = className.substring(lastDotIndex + 1)
            }

            // Format the log message, including the calling method and the thread name
            return String.format(
                Locale.US,
                "%s:  %s.%s:%d: %s",
                TAG,
                className,
                stackTraceElement.methodName,
                stackTraceElement.lineNumber,
                Thread.currentThread().name
            )


        } catch (ignored: Exception) {

        }
        return ""
    }

    /**
     * Adds the time since startTime to the running total and logs the mean. Each sample is
     * measured from the first start, not the previous call, so calls at 100ms and 250ms give means
     * of 100 and then 175. Timer messages are logged at DEBUG, so they are hidden at the default
     * level.
     */
    @JvmStatic
    fun averageTime(log: String?) {
        if (null != log) {
            logMap.get(log)?.let { timeMap ->
                val endTime = System.currentTimeMillis()
                val diff = endTime - timeMap.startTime
                timeMap.count += 1
                timeMap.totalTime += diff
                val total = timeMap.totalTime / timeMap.count
                val message = String.format(Locale.getDefault(), "%s -> %d - %dms", log, timeMap.count, total)
                log(Log.DEBUG, message, true, null)
            }
        }
    }

    @JvmStatic
    fun d(msg: String, vararg args: Any?) {
        d(msg, null, *args)
    }

    /**
     * Uses the fixed TAG in place of the caller preface, but the file copy still carries the
     * preface.
     */
    @JvmStatic
    fun dnp(msg: String) {
        log(Log.DEBUG, msg, false, null, null)
    }

    @JvmStatic
    fun e(msg: String, vararg args: Any?) {
        e(msg, null, *args)
    }

    /**
     * Logs the elapsed time and removes the entry, so later calls with this label do nothing until
     * startTime runs again.
     */
    @JvmStatic
    fun endTime(log: String?) {
        if (null != log) {
            logMap.get(log)?.let { timeMap ->
                val endTime = System.currentTimeMillis()
                val diff = endTime - timeMap.startTime;

                val message = String.format(Locale.getDefault(), "%s -> %dms", log, diff)
                log(Log.DEBUG, message, true, null)

                logMap.remove(log)
            }
        }
    }

    private fun getStackTraceString(t: Throwable): String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    @JvmStatic
    fun i(msg: String, vararg args: Any?) {
        i(msg, null, *args);
    }

    /**
     * Reports the elapsed time without changing or removing the entry.
     */
    @JvmStatic
    fun intermediateTime(log: String?) {
        if (null != log) {
            logMap.get(log)?.let { timeMap ->
                val endTime = System.currentTimeMillis()
                val diff = endTime - timeMap.startTime
                val message = String.format(Locale.getDefault(), "%s -> %dms", log, diff)
                log(Log.DEBUG, message, true, null)
            }
        }
    }

    /**
     * Arguments are formatted only when some are passed, so a message that contains % but has no
     * args is printed unchanged.
     */
    private fun log(logLevel: Int, msg: String, appendPreface:Boolean, exception: Throwable?, vararg args:Any?) {
        if (logLevel < level) {
            return
        }
        var message = msg

        if (0 != args.size) {
            message = String.format(message, *args);
        }

        val preface = getLogPreface()

        // The Throwable-only overloads pass an empty message, so the stack trace alone becomes the
        // logged text.
        if(null != exception){
            message += "\n                \n                ${getStackTraceString(exception)}\n                ".trimIndent()
        }

        val msgLength = message.length
        // This is ceiling division: 8000 characters give (8000 + 3939) / 3940 = 3 chunks, covering
        // 0-3940, 3940-7880 and 7880-8000. An empty message gives no chunks, so nothing is
        // printed.
        val chunkCount = (msgLength + MAX_LOG_LENGTH - 1) / MAX_LOG_LENGTH

        var i = 0
        val messages = ArrayList<String>(chunkCount)
        while (i < msgLength) {
            val newStuff = message.substring(i, Math.min(msgLength, i + MAX_LOG_LENGTH))
            messages.add(newStuff)
            i += MAX_LOG_LENGTH
        }

        // Every chunk repeats the same preface. File lines always carry it, even when
        // appendPreface is false, and they are written at Level.ALL, which enableFileLogging's
        // logger level accepts.
        for(msg in messages){
            if (appendPreface) {
                Log.println(logLevel, preface, msg)
            } else {
                Log.println(logLevel, TAG, msg)
            }
            if (isEnabledFile) {
                logger.log(Level.ALL, preface + msg)
            }
        }
    }

    @JvmStatic
    fun setLevel(logLevel: Int) {
        level = logLevel
    }

    /**
     * Replaces any existing entry for the label, which resets its count and total.
     */
    @JvmStatic
    fun startTime(log: String?) {
        if (null != log) {
            val entry = TimerEntry()
            entry.count = 0
            entry.startTime = System.currentTimeMillis()
            entry.totalTime = 0
            logMap[log] = entry
        }
    }

    @JvmStatic
    fun v(msg: String, vararg args: Any?) {
        v(msg, null, *args)
    }

    @JvmStatic
    fun w(msg: String, vararg args: Any?) {
        w(msg, null, *args)
    }

    @JvmStatic
    fun d(msg: String, exception: Throwable?, vararg args: Any?) {
        log(Log.DEBUG, msg, true, exception, *args)
    }

    @JvmStatic
    fun e(msg: String, exception: Throwable?, vararg args: Any?) {
        log(Log.ERROR, msg, true, exception, *args)
    }

    @JvmStatic
    fun i(msg: String, exception: Throwable?, vararg args: Any?) {
        log(Log.INFO, msg, true, exception, *args)
    }

    @JvmStatic
    fun v(msg: String, exception: Throwable?, vararg args: Any?) {
        log(Log.VERBOSE, msg, true, exception, *args)
    }

    @JvmStatic
    fun w(msg: String, exception: Throwable?, vararg args: Any?) {
        log(Log.WARN, msg, true, exception, *args)
    }

    /**
     * Log exception with an extra message.
     */
    @JvmStatic
    fun d(e: Throwable, msg: String) {
        log(Log.ERROR, msg, true, e)
    }

    /**
     * Log exception with no extra message.
     */
    @JvmStatic
    fun e(e: Throwable) {
        log(Log.ERROR, "", true, e)
    }

    /**
     * Log exception with no extra message.
     */
    @JvmStatic
    fun i(e: Throwable) {
        log(Log.INFO, "", true, e)
    }

    /**
     * Log exception with no extra message.
     */
    @JvmStatic
    fun v(e: Throwable) {
        log(Log.VERBOSE, "", true, e)
    }

    /**
     * Log exception with no extra message.
     */
    @JvmStatic
    fun w(e: Throwable) {
        log(Log.WARN, "", true, e)
    }


    /**
     * Log exception with no extra message.
     */
    @JvmStatic
    fun d(e: Throwable) {
        log(Log.DEBUG, "", true, e)
    }

    /**
     * Log exception with an extra message.
     */
    @JvmStatic
    fun e(e: Throwable, msg: String) {
        log(Log.ERROR, msg, true, e)
    }

    /**
     * Log exception with an extra message and arg.
     */
    @JvmStatic
    fun e(e: Throwable, format: String, str: String) {
        // If format and str do not match, the formatting exception is logged in place of e.
        try {
            val message = String.format(format, str)
            log(Log.ERROR, message, true, e)
        } catch (ex: Exception) {
            AsdkLog.e(ex)
        }
    }

    @JvmStatic
    fun intermediateTime(log: String?, stepDescription: String?) {
        if (null != log && null != stepDescription) {
            logMap.get(log)?.let { timeMap ->
                val endTime = System.currentTimeMillis()
                val diff = endTime - timeMap.startTime
                // %S prints stepDescription in upper case, so "load" shows as LOAD.
                val message = String.format(Locale.getDefault(), "%s-%S -> %dms", log, stepDescription, diff)
                log(Log.DEBUG, message, true, null)
            }
        }
    }

    /**
     * Holds the state of one named timer in logMap: the start time in milliseconds, plus the
     * sample count and summed milliseconds that averageTime uses.
     */
    class TimerEntry {
        @JvmField
        var startTime = 0L
        @JvmField
        var count = 0L
        @JvmField
        var totalTime = 0L
    }

    /**
     * Each file record is written as a local timestamp with milliseconds, then the message and a
     * newline, with no level or logger name.
     */
    class LogFileFormatter : Formatter() {
        @JvmField
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

        override fun format(logRecord: LogRecord): String {
            val sb = StringBuilder()
            sb.append(dateFormat.format(Date(logRecord.millis))).append(" ").append(logRecord.message).append("\n")
            return sb.toString()
        }
    }
}
