/*
 * Shows how much local storage three groups of app data take up and lets the user clear each
 * group. The service group is the deg.xml preferences file. The configuration group is smf.xml,
 * con.xml and the package's default preferences file. The app group is the app_webview, files and
 * cache directories plus WebViewChromiumPrefs.xml. onResume and every button click call
 * loadSizes2, which sums each group with computeSize or plain file lengths and writes the result
 * into the bound labels. Clearing configuration also runs a proxy reset on a background coroutine,
 * which refreshes the sizes again when it reports success.
 */
package com.evdaro.ms.smf.services

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.valsaro.ms.smf.carrierhub.R
import connection.ConnectionManager
import databinding.ActivitySpaceBinding
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.prefs.ServerConfig

class SpaceManagementActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Stateless helpers and unit divisors shared by every size label; the divisors choose between
     * MB, KB and bytes.
     */
    companion object SizeCalculator {
        private const val MB_SIZE = 1048576f
        private const val KB = 1024f
        private const val SIZE_B = 1f

        /**
         * Returns 0 for a missing path and the length of a plain file; otherwise sums the sizes of
         * all children recursively. For example, a directory holding a 100-byte file and a
         * subdirectory with a 50-byte file gives 150.
         */
        fun computeSize(file: File): Long {
            var size: Long
            var subFileOrDir: File

            if (!file.exists()) {
                return 0L
            }
            if (file.isFile) {
                return file.length()
            }

            size = 0
            // listFiles() returns null when the directory cannot be listed, and that case counts
            // as 0 rather than failing.
            val fileList = file.listFiles() ?: return 0L
            for (i in fileList.indices) {
                subFileOrDir = fileList[i]
                if (subFileOrDir.isFile) {
                    size += subFileOrDir.length()
                } else {
                    size += computeSize(subFileOrDir)
                }
            }

            return size
        }
    }

    private lateinit var binding: ActivitySpaceBinding
    private val preferences: ServerConfig by lazy {
        ServerConfig.getInstance(this)
    }

    /**
     * Deletes a file directly. For a directory it deletes every child, recursing into
     * subdirectories, and returns true if at least one child delete succeeded.
     * fileOrDirectory.delete() runs only when listFiles() returns null, which also covers a path
     * that does not exist. An empty directory folds to false and is left in place.
     */
    internal fun deleteRecursive(fileOrDirectory: File): Boolean {
        Logger.instance.log("deleteFile(): Attempting to remove file: %s", fileOrDirectory.absolutePath)
        return if (fileOrDirectory.isFile) fileOrDirectory.delete() else {
            // map is eager, so every child is processed before fold runs; the OR never
            // short-circuits the deletions.
            fileOrDirectory.listFiles()?.map { child ->
                if (child.isFile) child.delete() else deleteRecursive(child)
            }?.fold(false) { acc, bool ->
                acc || bool
            } ?: fileOrDirectory.delete()
        }
    }

    /**
     * Created on first use, which is the clear_configuration coroutine on the IO dispatcher.
     */
    private val connectionManager: ConnectionManager
            by lazy { ConnectionManager.create(this) }

    /**
     * Parent of filesDir, the app's data directory. Yields an empty string if unavailable, so
     * later paths become rooted at the file separator.
     */
    private fun getAppDataPath(): String {
        return filesDir?.parentFile?.absolutePath ?: ""
    }

    private fun getAppPreferences(): ServerConfig {
        return preferences
    }

    /**
     * Recomputes the service, configuration and app sizes in that order and sets the three labels.
     * It runs on the caller's thread, and all file access here is synchronous.
     */
    private fun loadSizes2() {
        // If the store has no context, the service and smf/con sizes fall back to 0L.
        val context = getAppPreferences().store.appContext?.get()
        var size = context?.let {
            it.filesDir?.parentFile?.absolutePath?.let { dataDirectory ->
                val fileToDeg =
                    "$dataDirectory${File.separator}shared_prefs${File.separator}deg.xml"
                val prefsFile = File(fileToDeg)
                if (prefsFile.exists()) prefsFile.length() else 0L
            }
        } ?: 0L
        val sizeValue = size.toFloat()
        var factor = MB_SIZE
        // Picks the largest unit whose value exceeds 0.1. More than 104857.6 bytes uses MB, so
        // 200000 bytes shows 0.19. More than 102.4 bytes uses KB, so 500 bytes shows 0.49.
        // Anything smaller uses bytes with factor 1, so 50 shows 50.00.
        val res = when {
            sizeValue / MB_SIZE > 0.1f -> {
                factor = MB_SIZE
                R.string.size_mb
            }
            sizeValue / KB > 0.1f -> {
                factor = KB
                R.string.size_kb
            }
            else -> {
                factor = SIZE_B
                R.string.size_b
            }
        }
        Logger.instance.log("loadSizes(): Service data size: %s,  service size factor: %s", size, factor)
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        binding.serviceDataSize.text = getString(
            res,
            String.format(
                Locale.US,
                "%.2f",
                sizeValue / factor
            )
        )
        // Configuration size is smf.xml plus con.xml plus the package default preferences file.
        // Any missing file contributes 0.
        size = context?.let {
            val appDataPath = it.filesDir?.parentFile?.absolutePath ?: ""
            val fileToSmf = "$appDataPath${File.separator}shared_prefs${File.separator}smf.xml"
            val prefsFile = File(fileToSmf)
            if (prefsFile.exists()) prefsFile.length() else 0L
        } ?: 0L
        val fileToCon = context?.let {
            it.filesDir?.parentFile?.absolutePath
        }?.let { dataDirectory ->
            val fileToCon =
                "$dataDirectory${File.separator}shared_prefs${File.separator}con.xml"
            val prefsFile = File(fileToCon)
            if (prefsFile.exists()) prefsFile.length() else 0L
        } ?: 0L
        size += fileToCon
        val fileToPrefs = "${getAppDataPath()}${File.separator}shared_prefs${File.separator}${packageName}_preferences.xml"
        // File.length() returns 0 for a missing file, so no existence check is needed here.
        size += File(fileToPrefs).length()
        val sizeValueF = size.toFloat()
        val res2 = when {
            sizeValueF / MB_SIZE > 0.1f -> {
                factor = MB_SIZE
                R.string.size_mb
            }
            sizeValueF / KB > 0.1f -> {
                factor = KB
                R.string.size_kb
            }
            else -> {
                factor = SIZE_B
                R.string.size_b
            }
        }
        Logger.instance.log("loadSizes(): Configuration data size: %s configuration size factor: %s", size, factor)
        binding.configurationDataSize.text = getString(
            res2,
            String.format(
                Locale.US,
                "%.2f",
                sizeValueF / factor
            )
        )


        // Unlike the blocks above, the app group uses this activity's own data directory rather
        // than the store's context.
        val appDataPath = getAppDataPath()

        val fileToAppWebView = "$appDataPath${File.separator}app_webview"
        val fileToAppWebViewF = File(fileToAppWebView)
        val fileToAppFiles = "$appDataPath${File.separator}files"
        val fileToAppFilesF = File(fileToAppFiles)
        val fileToAppCache = "$appDataPath${File.separator}cache"
        val fileToAppCacheF = File(fileToAppCache)

        val fileToAppSharedPrefs = "$appDataPath${File.separator}shared_prefs${File.separator}WebViewChromiumPrefs.xml"
        val fileToAppSharedPrefsF = File(fileToAppSharedPrefs)
        // Each directory is summed recursively; computeSize returns a missing entry as 0.
        size = computeSize(fileToAppWebViewF) + computeSize(fileToAppFilesF) + computeSize(fileToAppCacheF) + computeSize(fileToAppSharedPrefsF)
        val sizeValue3 = size.toFloat()
        val res3 = when {
            sizeValue3 / MB_SIZE > 0.1f -> {
                factor = MB_SIZE
                R.string.size_mb
            }
            sizeValue3 / KB > 0.1f -> {
                factor = KB
                R.string.size_kb
            }
            else -> {
                factor = SIZE_B
                R.string.size_b
            }
        }
        Logger.instance.log("loadSizes(): App data size: %s app size factor: %s", size, factor)
        binding.appDataSize.text = getString(
            res3,
            String.format(
                Locale.US,
                "%.2f",
                sizeValue3 / factor
            )
        )
    }

    /**
     * The preference clears below use commit(), which writes synchronously, so the following file
     * delete happens after a finished write.
     */
    @SuppressLint("ApplySharedPref")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.clear_service -> {
                getAppPreferences().store.let { store ->
                    val context = store.appContext?.get()
                    // deg.xml is removed only when the commit reports success.
                    if( store.degPrefs.edit().clear().commit()) {
                        context?.filesDir?.parentFile?.absolutePath?.let { dataDirectory ->
                            val fileToDeg = "$dataDirectory${File.separator}shared_prefs${File.separator}deg.xml"
                            File(fileToDeg).delete()
                        }
                    }
                }

            }
            R.id.clear_configuration -> {
                // Runs the proxy reset off the main thread and handles the result back on the main
                // thread. launch returns at once, so the smf and default-preferences clearing
                // below and the loadSizes2 call at the end of onClick run before this result is
                // known.
                lifecycleScope.launch(Dispatchers.Main) {
                    val rtn = async {
                        withContext(Dispatchers.IO) {
                            var cleared: Boolean
                            try {
                                // A true lock_package_state leaves the proxy untouched but still
                                // counts as success, so the sizes are reloaded.
                                cleared = getAppPreferences().store.getBoolean("con", "lock_package_state")
                                if (cleared) Logger.instance.log("clearConnectionSettings(): Proxy was set by lock state proxy, NOT clearing")
                                else {
                                    Logger.instance.log("clearConnectionSettings(): Proxy was not set by lock state proxy, so clearing")
                                    cleared = connectionManager.clearProxy(null)
                                }
                            } catch (exception: GenericErrorException) {
                                Logger.instance.error(exception, "clearConnectionSettings(): Failed to reset Connection settings ")
                                cleared = false
                            } catch (exception: Exception) {
                                Logger.instance.error(exception, "clearConnectionSettings(): Failed to reset Connection settings, Exception: ")
                                cleared = false
                            }
                            return@withContext cleared
                        }
                    }
                    val success = rtn.await()
                    if (success) {
                        Logger.instance.log("clearConnectionSettings(): Successfully reset and cleared Connection settings")
                        loadSizes2()
                    } else {
                        Logger.instance.log("clearConnectionSettings(): Failed to reset and cleared Connection settings")
                    }
                }

                // Same pattern as clear_service: clear smfPrefs with commit, then delete smf.xml
                // only on success.
                getAppPreferences().store.let { store ->
                    val context = store.appContext?.get()
                    if( store.smfPrefs.edit().clear().commit()) {
                        context?.filesDir?.parentFile?.absolutePath?.let { dataDirectory ->
                            val fileToSmf = "$dataDirectory${File.separator}shared_prefs${File.separator}smf.xml"
                            File(fileToSmf).delete()
                        }
                    }
                }

                // apply() updates the in-memory preferences immediately and writes in the
                // background. The XML file is then removed through deleteRecursive's file branch.
                getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE).edit().clear().apply()
                val fileToPrefs = "${getAppDataPath()}${File.separator}shared_prefs${File.separator}${packageName}_preferences.xml"
                deleteRecursive(File(fileToPrefs))
            }
            // Deletes the three app directories and the WebView preferences file; their boolean
            // results are ignored.
            R.id.clear_app -> {
                val appDataPath = getAppDataPath()

                val fileToAppWebView = "$appDataPath${File.separator}app_webview"
                val fileToAppFiles = "$appDataPath${File.separator}files"
                val fileToAppCache = "$appDataPath${File.separator}cache"
                val fileToAppSharedPrefs = "$appDataPath${File.separator}shared_prefs${File.separator}WebViewChromiumPrefs.xml"

                deleteRecursive(File(fileToAppWebView))
                deleteRecursive(File(fileToAppFiles))
                deleteRecursive(File(fileToAppCache))
                deleteRecursive(File(fileToAppSharedPrefs))
            }
        }
        // Refreshes the labels after every click, including ids not handled above.
        loadSizes2()
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        LogTree.ensureInitialized()
        actionBar?.setIcon(R.mipmap.ic_launcher)
        //  Setup data binding
        binding =
            ActivitySpaceBinding.bind(this.layoutInflater.inflate(R.layout.activity_space, null, false))
        setContentView(binding.root)
        //  Attach button handler
        binding.clearApp.setOnClickListener(this)
        binding.clearConfiguration.setOnClickListener(this)
        binding.clearService.setOnClickListener(this)
        // Push and token rows exist in the layout but are hidden, and their buttons get no click
        // handler.
        binding.clearPush.visibility = View.GONE
        binding.clearToken.visibility = View.GONE
        binding.pushDataLabel.visibility = View.GONE
        binding.pushDataSize.visibility = View.GONE
        binding.tokenDataLabel.visibility = View.GONE
        binding.tokenDataSize.visibility = View.GONE
    }

    /**
     * Sizes are recalculated each time the activity returns to the foreground, so changes made
     * elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        loadSizes2()
    }
}
