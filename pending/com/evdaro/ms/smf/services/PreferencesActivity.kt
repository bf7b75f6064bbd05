package com.evdaro.ms.smf.services

import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.a_2
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.valsaro.ms.smf.carrierhub.R
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.ServerConfig
import app.uicc.UiccPayloadPoller

class PreferencesActivity : AppCompatActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Without a fragment class the preference is not handled here and false lets default
        // handling proceed.
        val fragmentClassName = pref.F ?: return false
        val args = pref.j()
        val factory = L().M()
        val fragment = factory.c(classLoader, fragmentClassName)
        fragment.n0(args)
        // The caller becomes the target fragment, with request code 0.
        fragment.t0(caller, 0)

        // Added to the back stack so Back returns to the previous screen and the listener can
        // restore its title.
        a_2(L()).g(R.id.settings, fragment).c(null).d()
        title = pref.h
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        if (savedInstanceState == null) {
            a_2(L()).g(R.id.settings, HeaderFragment()).d()
        } else {
            // Restores the title written in onSaveInstanceState, since the fragments themselves
            // are restored by the framework.
            title = savedInstanceState.getCharSequence("settingsActivityTitle")
        }
        // Register the back stack listener on the fragment manager
        val manager = L()
        if (manager.l == null) {
            manager.l = ArrayList()
        }
        manager.l.add(BackStackTitleListener(this))
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Delegates to the single-argument overload so the normal state is saved before the title
        // is added.
        onSaveInstanceState(outState)
        outState.putCharSequence("settingsActivityTitle", title)
    }

    class HeaderFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            w0(R.xml.preference_headers, rootKey)
        }
    }

    class AppInfoFragment : PreferenceFragmentCompat() {

        private var carrierPrivilegedPreference: Preference? = null
        private var simOtaPreference: Preference? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            w0(R.xml.app_settings, rootKey)
            carrierPrivilegedPreference = this.c("carrier_privileged")
            simOtaPreference = this.c("sim_ota_supported")

            val telMgr = j()?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            telMgr?.also {
                this.carrierPrivilegedPreference?.let {
                    val priv = telMgr.hasCarrierPrivileges()
                    val resId = if (priv) R.string.yes else R.string.no
                    it.J(E(resId))
                }
            }

            // Runs on Main so the summary is set on the UI thread; the blocking query itself moves
            // to IO inside uiccTask.
            lifecycleScope.launch(Dispatchers.Main) {
                val uiccResult = async { uiccTask() }
                val isSupported = uiccResult.await()
                val resId = if (isSupported) R.string.yes else R.string.no
                simOtaPreference?.J(E(resId))
            }
        }

        private suspend fun uiccTask(): Boolean {
            return withContext(Dispatchers.IO) {
                // A detached fragment has no context, so OTA support is reported as unsupported.
                val context = m() ?: return@withContext false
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
         * Deferred so the context is read on first use rather than at construction; a null context
         * gives null, and lazy keeps that null for later reads too.
         */
        private val preferencesLazy = lazy {
            ServerConfig.create(j() ?: return@lazy null)
        }

        private val preferences: ServerConfig? by preferencesLazy

        private var degAddressPreference: Preference? = null
        private var smfAddressPreference: Preference? = null

        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            when (preference.D) {
                "deg_address" -> {
                    try {
                        preferences?.also {
                            // Entry values are index strings; parseInt of "3" gives 3, while a
                            // non-numeric value throws NumberFormatException and is dropped below.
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
            // The change is always accepted, so the list shows and keeps the picked entry even
            // when its value could not be parsed and ServerConfig was left unchanged.
            return true
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            w0(R.xml.environment_settings, rootKey)
            degAddressPreference = c("deg_address")
            degAddressPreference?.e = this
            smfAddressPreference = c("smf_address")
            smfAddressPreference?.e = this
            // Preselect the entries matching the configured hosts
            degAddressPreference?.also {
                // When no ServerConfig is available the let yields null, and Kotlin's null
                // toString gives the text "null", which matches no entry value; otherwise the
                // index is stored as text, for example "1" for the staging DEG host.
                it.L = preferences?.let { store ->
                    if ("https://deg-staging.example/smf" ==
                        store.store.getDegHostname()) 1 else 0
                }.toString()
            }
            smfAddressPreference?.also {
                // Entry values are the positions 0 to 7 as text; any URL not listed falls back to
                // "0", the same value used for an unknown host.
                it.L = preferences?.let { store ->
                    when (store.store.getServerUrl()) {
                        "https://ort.device-esb.example" -> 1
                        "https://rtb1.device-esb.example" -> 2
                        "https://rtb2.device-esb.example" -> 3
                        "https://systest.device-esb.example" -> 4
                        "https://dev.device-esb.example" -> 5
                        "https://services.device-esb.example" -> 6
                        "https://mock.device-esb.example" -> 7
                        else -> 0
                    }
                }.toString()
            }
        }
    }

}
