package devlog

import android.content.Context
import android.util.Log
import timber.log.Timber
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The SDK's developer log: while started, every log line is also appended to `files/devlog/dev.log`. */
class DevLog(context: Context) {
    private val writer = DevLogFileWriter(context)
    var tree: Timber.Tree? = null

    @Synchronized
    fun start() {
        if (tree != null) return
        val fileTree = object : Timber.Tree() {
            private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                val line = "${format.format(Date())} ${priorityLetter(priority)}/${tag ?: "-"}: $message" +
                    (t?.let { "\n" + Log.getStackTraceString(it) } ?: "") + "\n"
                writer.write(line, LOG_FILE, true)
            }
        }
        tree = fileTree
        Timber.plant(fileTree)
        instance = this
    }

    private fun priorityLetter(priority: Int) = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "A"
    }

    companion object {
        const val LOG_FILE = "devlog/dev.log"

        @JvmField
        var instance: DevLog? = null
    }
}

/** Writes text files under the app's files directory. */
class DevLogFileWriter(context: Context) {
    private val baseDir: File = context.applicationContext.filesDir

    /** Writes [text] to [relativePath] under the files directory, creating folders; returns false on I/O failure. */
    @Synchronized
    fun write(text: String, relativePath: String, append: Boolean): Boolean {
        val file = File(baseDir, relativePath)
        return try {
            file.parentFile?.mkdirs()
            FileWriter(file, append).use { it.write(text) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
