/*
 * Hosts a settings screen that swaps preference fragments in one container and keeps the activity
 * title in step with the screen shown. It starts on a header screen. Tapping a preference that
 * names a fragment builds that fragment with the preference's extras, replaces the container,
 * pushes the change on the back stack and sets the title to the preference's title. The title is
 * saved in the instance state under a fixed key and read back when the activity is recreated.
 * Nested screens show whether the app has carrier privileges and whether SIM OTA is reported
 * supported, and let the user pick environments that are written into ServerConfig by index.
 */
package com.evdaro.ms.smf.services

import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.valsaro.ms.smf.carrierhub.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.ServerConfig
import app.uicc.UiccPayloadPoller

class PreferencesActivity : AppCompatActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Returns false when the preference names no fragment, so the library's default handling
     * applies. Otherwise the factory instantiates the class by name, gets the preference's extras
     * as arguments, and is linked to the caller as its target fragment with request code 0.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val fragmentClassName = pref.fragment ?: return false
        val args = pref.extras
        val factory = supportFragmentManager.fragmentFactory
        val fragment = factory.instantiate(classLoader, fragmentClassName)
        fragment.arguments = args
        fragment.setTargetFragment(caller, 0)

        // Adding to the back stack lets Back return to the previous screen. The title set next is
        // the value that onSaveInstanceState stores.
        supportFragmentManager.beginTransaction().replace(R.id.settings, fragment).addToBackStack(null).commit()
        title = pref.title
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // The header fragment is added only on a fresh start. After recreation the fragment
        // manager restores its fragments itself, so adding it again would stack a second copy, and
        // only the title needs to be read back.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings, HeaderFragment()).commit()
        } else {
            title = savedInstanceState.getCharSequence("settingsActivityTitle")
        }
        // Register the back stack listener on the fragment manager
        supportFragmentManager.addOnBackStackChangedListener(BackStackTitleListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Same key that onCreate reads on recreation.
        outState.putCharSequence("settingsActivityTitle", title)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Delegates to the one-argument overload, so both save paths write the title under the
        // same key.
        onSaveInstanceState(outState)
        outState.putCharSequence("settingsActivityTitle", title)
    }

    class HeaderFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preference_headers, rootKey)
        }
    }

    class AppInfoFragment : PreferenceFragmentCompat() {

        /**
         * Kept as fields so the coroutine started in onCreatePreferences can set the summary after
         * that method has returned.
         */
        private var carrierPrivilegedPreference: Preference? = null
        private var simOtaPreference: Preference? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.app_settings, rootKey)
            carrierPrivilegedPreference = findPreference("carrier_privileged")
            simOtaPreference = findPreference("sim_ota_supported")

            // The result is null when the fragment has no activity. The privilege summary then
            // keeps whatever the XML gives it.
            val telMgr = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            telMgr?.also {
                this.carrierPrivilegedPreference?.let {
                    val priv = telMgr.hasCarrierPrivileges()
                    val resId = if (priv) R.string.yes else R.string.no
                    it.summary = getString(resId)
                }
            }

            // The SIM check runs on the IO dispatcher inside uiccTask, and the result is awaited
            // here on Main before the summary is written. lifecycleScope cancels this coroutine
            // when the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                val uiccResult = async { uiccTask() }
                val isSupported = uiccResult.await()
                val resId = if (isSupported) R.string.yes else R.string.no
                simOtaPreference?.summary = getString(resId)
            }
        }

        /**
         * Yields false when the fragment has no context or when the poller throws
         * SecurityException, so either case shows the "no" string.
         */
        private suspend fun uiccTask(): Boolean {
            return withContext(Dispatchers.IO) {
                val context = context ?: return@withContext false
                val poller = UiccPayloadPoller.factory.create(context, null)
                try {
                    poller.isSupported()
                } catch (e: SecurityException) {
                    false
                }
            }
        }
    }

    class EnvironmentFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {
        /**
         * The lookup is deferred until first use, when the fragment is normally attached. If there
         * is no activity at that point, null is cached and every later write is skipped.
         */
        private val preferencesLazy = lazy {
            ServerConfig.getInstance(activity ?: return@lazy null)
        }

        private val preferences: ServerConfig? by preferencesLazy

        private var degAddressPreference: ListPreference? = null
        private var smfAddressPreference: ListPreference? = null

        /**
         * newValue is the selected entry value as text, parsed into an index. The method always
         * returns true, so the list keeps the new selection even when parsing fails or preferences
         * is null.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            when (preference.key) {
                "deg_address" -> {
                    try {
                        preferences?.also {
                            val degIndex = Integer.parseInt(newValue as String)
                            it.setDegEnvironment(degIndex)
                        }
                    } catch (e: NumberFormatException) {
                        // Values that are not an index are ignored
                    }
                }
                "smf_address" -> {
                    try {
                        preferences?.also {
                            val smfIndex = Integer.parseInt(newValue as String)
                            it.setEnvironment(smfIndex)
                        }
                    } catch (e: NumberFormatException) {
                        // Values that are not an index are ignored
                    }
                }
            }
            return true
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The fragment registers itself as the change listener for both lists, then preselects
            // their values from the stored hosts.
            setPreferencesFromResource(R.xml.environment_settings, rootKey)
            degAddressPreference = findPreference("deg_address")
            degAddressPreference?.onPreferenceChangeListener = this
            smfAddressPreference = findPreference("smf_address")
            smfAddressPreference?.onPreferenceChangeListener = this
            // Preselect the entries matching the configured hosts
            degAddressPreference?.also {
                // If the stored DEG hostname equals the staging URL, the value becomes "1". Any
                // other hostname gives "0".
                it.value = preferences?.let { store ->
                    if ("https://deg-staging.example/smf" ==
                        store.store.getDegHostname()) 1 else 0
                }.toString()
            }
            smfAddressPreference?.also {
                // Entry values are the positions 0 to 7 as text; any URL not listed falls back to
                // "0", the same value used for an unknown host. Entry 6 shares the production host
                // and differs only in its QUV path.
                it.value = preferences?.let { store ->
                    when (store.store.getServerUrl()) {
                        "https://stage1.host-one.example" -> 1
                        "https://stage2.host-one.example" -> 2
                        "https://stage3.host-one.example" -> 3
                        "https://stage4.host-one.example" -> 4
                        "https://dev.host-one.example" -> 5
                        "https://YOUR_MOCK_SERVER_ID.mock.pstmn.io" -> 7
                        else -> if (store.store.getQuvPath() == "/qvu") 6 else 0
                    }
                }.toString()
            }
        }
    }

}
