/*
 * Writes text lines to files in the app's external cache directory, with one FileLogger per file.
 * One background thread runs run(), takes LogEntry items from the shared companion queue, and
 * either writes the message to its target or treats it as a control command: terminate, flush or
 * delete. The queue, the instances map, the running flag and the time format live in the companion
 * and are shared by all loggers. queue starts null and must be set before run() starts. If the
 * loop exits through an exception other than interruption, the finally block closes the writers of
 * all registered loggers.
 */
package filelog

import android.content.Context
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue

/**
 * The constructor opens the file for appending. If context is null or opening fails, writer stays
 * null and every later writeLine call does nothing.
 */
internal class FileLogger(context: Context?, fileName: String?) : Runnable {
    @JvmField
    var timestamped = true
    var file: File? = null
        private set
    private var writer: Writer? = null
    private var fileName: String? = null

    init {
        if (context != null) {
            file = File(context.externalCacheDir, fileName ?: "")
            try {
                // createNewFile returns false when the file already exists. That result is only
                // logged, and existing content is kept because the writer appends.
                val ret = file!!.createNewFile()
                writer = BufferedWriter(FileWriter(file, true), 8 * 1024)
                TagLogger.info("Log creation result: $ret")
            } catch (e: IOException) {
                TagLogger.error("Cannot create log file: " + e.localizedMessage)
            }
        } else {
            TagLogger.error("Context not set!")
        }
        // fileName is stored even when opening failed, because it names the worker thread and is
        // the key removed from instances on close.
        this.fileName = fileName
    }

    /**
     * Null or empty lines are dropped. The writer is flushed after every line, so each line
     * reaches the file at once instead of waiting for the 8 KB buffer to fill.
     */
    fun writeLine(line: String?) {
        if (writer != null) {
            if (line != null && line.isNotEmpty()) try {
                if (timestamped) {
                    val currentTime = System.currentTimeMillis()
                    writer!!.write(timeFormat.format(Date(currentTime)) + line)
                } else {
                    writer!!.write(line)
                }
                writer!!.write("\n")
                writer!!.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This expects an open writer; run() checks for one before calling. After closing, the logger
     * is removed from instances under its fileName.
     */
    fun close() {
        try {
            writer!!.flush()
            writer!!.close()
            file = null
            instances!!.remove(fileName)
        } catch (e: IOException) {
        }
    }

    /**
     * The writer is closed before the delete so the file is no longer held open. If the file is
     * missing, this only logs.
     */
    fun deleteFile() {
        val hasFile = file != null
        if (hasFile) {
            if (file!!.exists()) {
                try {
                    writer!!.close()
                    file!!.delete()
                    file = null
                    fileName = null
                    TagLogger.info("Deleted file: $fileName")
                } catch (e: Exception) {
                    TagLogger.error("Failed to delete file: $fileName")
                    return
                }
            } else {
                TagLogger.info("file does not exist no need to delete.")
            }
        } else {
            TagLogger.error("Context not set!")
        }
    }

    override fun run() {
        if (fileName != null) {
            // A named logger's thread takes the file name. Otherwise the class name plus an
            // increasing index is used, for example FileLogger0, then FileLogger1.
            Thread.currentThread().name = fileName
        } else {
            Thread.currentThread().name = FileLogger::class.java.simpleName + threadIndex++
        }
        running = true
        try {
            while (running) {
                try {
                    // take blocks until an entry arrives. An interruption is logged as a warning
                    // and the loop continues with the next take.
                    val entry = queue!!.take()
                    val target = entry.target
                    val message = entry.message
                    // Control messages are handled here, anything else is written as a line
                    if (ACTION_TERMINATE == message) {
                        // Terminate closes only the target logger and does not stop this loop.
                        if (target!!.writer != null) target.close()
                    } else if (ACTION_FLUSH == message) {
                        try {
                            // The safe call skips loggers without a writer, and flush errors are
                            // ignored.
                            target!!.writer?.flush()
                        } catch (e: IOException) {
                        }
                    } else if (ACTION_DELETE == message) {
                        target!!.deleteFile()
                    } else {
                        target!!.writeLine(entry.message)
                    }
                } catch (e: InterruptedException) {
                    TagLogger.logRecord(Log.WARN, "", true, e)
                }
            }
        } finally {
            try {
                // All the closes share one try, so an IOException from one writer stops the
                // remaining writers from being closed.
                for (logger in instances!!.values) {
                    if (logger.writer != null) logger.writer!!.close()
                }
            } catch (e: IOException) {
                TagLogger.error("Error closging file.")
            }
        }
    }

    /**
     * The class is inner, so creating an entry needs an existing FileLogger. target chooses which
     * logger handles the message.
     */
    inner class LogEntry {
        @JvmField
        var target: FileLogger? = null
        @JvmField
        var message: String? = null
    }

    companion object {
        /**
         * A message equal to one of these three strings is run as a command, so a log line with
         * exactly that text can never be written.
         */
        private val ACTION_TERMINATE = "com.acme.pr.androidcommon" +
                FileLogger::class.java.simpleName + ".Terminate"
        private val ACTION_FLUSH = "com.acme.pr.androidcommon" +
                FileLogger::class.java.simpleName + ".Flush"
        private val ACTION_DELETE = "com.acme.pr.androidcommon" +
                FileLogger::class.java.simpleName + ".Delete"
        @JvmField
        var queue: ArrayBlockingQueue<LogEntry>? = null
        private var running = false
        @JvmField
        var instances: HashMap<String?, FileLogger>? = null
        private var threadIndex = 0
        private val timeFormat = SimpleDateFormat("HH:mm:ss-dd.MM.yy ", Locale.ENGLISH)
        @JvmField
        var instance: FileLogger? = null
    }
}
