/*
 * Writes log lines to a file in the app's external cache directory through one background thread.
 * Callers put LogCommand objects on a shared static queue with appendString, flush, deleteLogFile
 * or terminate. The thread started by getTmoFileLogger takes them in order and runs the matching
 * private action on the command's logger. getTmoFileLogger creates at most one instance, whose
 * writer is opened in init before the thread starts.
 */
package com.valsaro.exceptionhandlersdk.utils

import android.content.Context

import androidx.annotation.Keep

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

@Keep
class AsdkFileLogger private constructor(context: Context, fileName: String) : Runnable {
    companion object {

        /**
         * A queued text equal to one of these markers is run as a command, not logged, so
         * appending exactly this string triggers it.
         */
        private const val TERMINATE_STR = "com.valsaro.exceptionhandlersdkAsdkFileLogger.Terminate"
        private const val FLUSH_STR = "com.valsaro.exceptionhandlersdkAsdkFileLogger.Flush"
        private const val DELETE_STR = "com.valsaro.exceptionhandlersdkAsdkFileLogger.Delete"
        /**
         * Each prefix ends in a space, and the milliseconds follow the seconds after a colon.
         */
        private val datePrefix = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS ", Locale.ENGLISH)
        /**
         * Shared by every instance, so all commands are handled in the order they were queued.
         */
        private val inputQueue = LinkedBlockingQueue<LogCommand>()

        @JvmStatic
        private var tmofileLogger: AsdkFileLogger? = null
        private var loggers = HashMap<String, AsdkFileLogger?>()
        private var running = false
        private var busCount = 0

        @JvmStatic
        @Throws(IllegalStateException::class)
        fun getTmoFileLogger(context: Context, fileName: String): AsdkFileLogger? {

            // The outer check skips the lock once the instance exists; the inner check under the
            // lock stops two racing callers from both creating one.
            if (tmofileLogger == null) {
                synchronized(AsdkFileLogger::class.java) {
                    // An empty fileName throws only while no instance exists yet.
                    if (fileName.isEmpty()) {
                        throw IllegalStateException("TmoFileLogger must have a valid context and fileName")
                    }

                    if (tmofileLogger == null) {

                        tmofileLogger = AsdkFileLogger(context, fileName)
                        // Replaces the map so it holds only this logger, keyed by fileName.
                        loggers = HashMap()
                        loggers[fileName] = tmofileLogger
                        // The thread runs this instance's run(), which consumes the shared queue.
                        val fileLoggerRun = Thread(tmofileLogger)
                        fileLoggerRun.start()
                    }
                }
            }
            return tmofileLogger
        }
    }

    private var outFile: File?
    private var out: Writer? = null
    private var name: String? = null  // sub directory maintained by this logger for the logging stream
    /**
     * When true, each appended line starts with the datePrefix timestamp.
     */
    var isAddPrefix: Boolean = true


    /**
     * Carries the target logger and the text to write or the marker to act on.
     */
    inner class LogCommand {
        var logger: AsdkFileLogger? = null
        var text: String? = null
    }

    private fun cleanUp() {

        // An IOException from flush or close is swallowed, so outFile and the map entry remain in
        // that case.
        try {
            out!!.flush()
            out!!.close()
            outFile = null
            loggers.remove(name)
        } catch (e: IOException) {
        }

    }

    /**
     * **********************************************************************
     * Delete the log file
     * **********************************************************************
     */
    private fun delete() {
        if (outFile != null) {
            if (outFile!!.exists()) {
                try {
                    // Closes the writer, deletes the file and opens a fresh writer on the same
                    // path, so later appends go to a new file.
                    out!!.close()
                    outFile!!.delete()
                    // Append mode on the now missing file starts a new, empty file.
                    out = BufferedWriter(FileWriter(outFile!!, true), 8192)
                    AsdkLog.d("Deleted file: $name")
                    // The thread name was set in run() earlier, so clearing name does not change
                    // it.
                    name = null
                } catch (e: Exception) {
                    AsdkLog.e("Failed to delete file: $name")
                }

            } else {
                AsdkLog.d("file does not exist no need to delete.")
            }
        } else {
            AsdkLog.e("Context not set!")
        }
    }

    /**
     * **********************************************************************
     * Flush the log file
     * **********************************************************************
     */
    private fun flushFile() {
        if (out != null) {
            try {
                out!!.flush()
            } catch (e: IOException) {
                AsdkLog.e("Error flushing file.")
            }
        }

    }

    /**
     * **********************************************************************
     * Open a log file
     *
     * @param context Context
     * @param fileName String
     * @return File
     * **********************************************************************
     */
    private fun openFile(context: Context, fileName: String): File? {
        // The file lives in the app's external cache directory under fileName.
        val newFile = File(context.externalCacheDir, fileName)
        outFile = newFile
        try {
            // createNewFile returns false when the file already exists; the writer then appends,
            // keeping earlier content.
            val result = newFile.createNewFile()
            out = BufferedWriter(FileWriter(outFile!!, true), 8192)
            AsdkLog.d("Log creation result: $result")
        } catch (e: IOException) {
            // If opening fails, out stays null, so later appends are dropped, yet outFile is still
            // returned.
            AsdkLog.e("Cannot create log file: " + e.localizedMessage)
        }
        return outFile
    }


    /**
     * **********************************************************************
     * Append a string to the current opened file
     *
     * @param aString String
     * **********************************************************************
     */
    fun appendString(aString: String) {
        // Returns at once; the text is written later on the logger thread.
        val l = LogCommand()
        l.logger = this
        l.text = aString
        inputQueue.add(l)
    }

    /**
     * **********************************************************************
     * Append a String value to the current file
     *
     * @param str String
     * **********************************************************************
     */
    fun appendStringToFile(str: String) {
        // Writes directly on the caller's thread and flushes after every line, so the buffer never
        // keeps a partial entry.
        if (out != null) {
            try {
                if (isAddPrefix) {
                    val currentTimeMillis = System.currentTimeMillis()
                    out!!.write(datePrefix.format(Date(currentTimeMillis)) + str)
                } else {
                    out!!.write(str)
                }
                out!!.write("\n")
                out!!.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }// else -> no log file is open
    }

    /**
     * **********************************************************************
     * Delete the current log file
     * **********************************************************************
     */
    fun deleteLogFile() {
        val l = LogCommand()
        l.logger = this
        l.text = DELETE_STR
        inputQueue.add(l)
    }

    /**
     * **********************************************************************
     * Flush the current log file
     * **********************************************************************
     */
    fun flush() {
        val l = LogCommand()
        l.logger = this
        l.text = FLUSH_STR
        inputQueue.add(l)
    }

    override fun run() {
        if (this.name != null) {
            // name was set in init before the thread started, so the thread takes the file name.
            Thread.currentThread().name = this.name as String
        } else {
            Thread.currentThread().name = "AsdkFileLogger" + busCount++
        }
        running = true
        try {
            while (running) {
                try {
                    // take() blocks until a command is queued.
                    val command = inputQueue.take() as LogCommand
                    val logger = command.logger
                    val text = command.text
                    if (logger != null && text != null) {
                        // Markers match by exact string equality; any other text is appended as a
                        // log line.
                        if (text == TERMINATE_STR) {
                            logger.cleanUp()
                        } else if (text == FLUSH_STR) {
                            logger.flushFile()
                        } else if (text == DELETE_STR) {
                            logger.delete()
                        } else {
                            logger.appendStringToFile(text)
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt is logged and the loop keeps waiting.
                    AsdkLog.w(e)
                }

            }
        } finally {
            // Close all loggers
            try {
                // Closes the writer of each logger still in the map when the loop ends or throws.
                for (f in loggers.values) {
                    if (f?.out != null) {
                        f.out?.close()
                    }
                }
            } catch (e: IOException) {
                AsdkLog.e("Error closing file.")
            }

        }
    }

    /**
     * Queued like any other command, so earlier lines are written before cleanUp runs.
     */
    fun terminate() {
        val l = LogCommand()
        l.logger = this
        l.text = TERMINATE_STR
        inputQueue.add(l)
    }

    /**
     * Opens the file first, then records fileName as name for run() and cleanUp.
     */
    init {
        outFile = openFile(context, fileName)
        this.name = fileName
    }
}
