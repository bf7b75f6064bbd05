/*
 * Shows help for Calling Plus or Wi-Fi Calling. The activity starts with a topic list. Tapping a
 * topic swaps in a web content fragment whose arguments carry a display index from 0 to 3. The
 * list shows one topic set or the other, depending on whether Calling Plus is enabled. The content
 * fragment first reads the carrier id and checks for a validated connection on an IO thread. Then,
 * on the main thread, it loads the hosted page or the bundled asset copy, picked by display index,
 * network result and carrier id, and its WebViewClient hides the spinner once the page finishes.
 */
package com.evdaro.ms.smf.activities

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.evdaro.ms.smf.internal.util.NetworkValidator
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import app.uicc.ConnectionStatus
import com.valsaro.ms.smf.carrierhub.R
import databinding.WebContentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Help screen for Calling Plus or Wi-Fi Calling.
 */
internal class CallingPlusHelpActivity : FragmentActivity() {
    /**
     * Lists the help topics and opens the chosen one in a [ContentFragment].
     */
    class HelpPreferenceFragment : PreferenceFragmentCompat(),
        Preference.OnPreferenceClickListener {
        /**
         * Opens the help page that matches the clicked preference's key.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            val fragment: Fragment = ContentFragment()
            val args = Bundle()
            // Maps each topic key to the display index that ContentFragment switches on. An
            // unknown key leaves the bundle empty, so the content fragment falls back to
            // DEFAULT_DISPLAY (2). For example, "sprint_smf_cp_faq" puts 1, which shows the
            // Calling Plus FAQ.
            when (preference.key) {
                "sprint_smf_cp_overview" -> args.putInt("display", 0)
                "sprint_smf_cp_faq" -> args.putInt("display", 1)
                "sprint_smf_wfc_overview" -> args.putInt("display", 2)
                "sprint_smf_wfc_faq" -> args.putInt("display", 3)
                else -> {}
            }
            fragment.arguments = args
            val transaction = fragmentManager?.beginTransaction()
            transaction?.replace(R.id.sprint_smf_main_content, fragment)
            // Adding the transaction to the back stack means back, or Up through
            // onOptionsItemSelected, returns to the topic list instead of finishing the activity.
            transaction?.addToBackStack(null)
            transaction?.commit()
            // Returning true marks the click as handled.
            return true
        }

        /**
         * Loads the Calling Plus or the Wi-Fi Calling help topics.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Only the two keys of the chosen set get this fragment as click listener, so only
            // indices 0 and 1 or only 2 and 3 are reachable in one session.
            if (ConnectionStatus.isCallingPlusEnabled(activity)) {
                activity?.title = getString(R.string.sprint_smf_cp_help_title)
                setPreferencesFromResource(R.xml.sprint_smf_cp_help_prefs, rootKey)
                findPreference<Preference>("sprint_smf_cp_overview")?.onPreferenceClickListener =
                    this
                findPreference<Preference>("sprint_smf_cp_faq")?.onPreferenceClickListener =
                    this
            } else {
                activity?.title = getString(R.string.sprint_smf_wfc_help_title)
                setPreferencesFromResource(R.xml.sprint_smf_wfc_help_prefs, rootKey)
                findPreference<Preference>("sprint_smf_wfc_overview")?.onPreferenceClickListener =
                    this
                findPreference<Preference>("sprint_smf_wfc_faq")?.onPreferenceClickListener =
                    this
            }
        }
    }

    /**
     * Shows a help page in a WebView.
     * The page is loaded from the hosted site when a validated network is available,
     * otherwise from the bundled assets.
     * The [ContentWebViewClient] hides the progress indicator once a page has loaded.
     */
    class ContentFragment : Fragment(R.layout.fragment_sprint_smf_web_content) {

        companion object {
            /**
             * Index 2 selects the Wi-Fi Calling overview branch in onViewCreated.
             */
            private const val DEFAULT_DISPLAY = 2
        }

        /**
         * Non-null only between onViewCreated and onDestroyView. Every use goes through a safe
         * call, so work that finishes after the view is gone does nothing.
         */
        var binding: WebContentBinding? = null
        var display = DEFAULT_DISPLAY
        /**
         * Filled in by networkTask on the IO thread and read only after that task's result is
         * awaited. It stays empty if the context was null or no id was found.
         */
        var carrierId: String = ""

        /**
         * @see Fragment.onDestroyView
         */
        override fun onDestroyView() {
            super.onDestroyView()
            // Drops the view references once the view is destroyed. The coroutine runs in the
            // fragment's lifecycleScope, not the view's, so it can still resume after this point.
            binding = null
        }

        /**
         * @see Fragment.onViewCreated
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            display = arguments?.getInt("display", DEFAULT_DISPLAY) ?: DEFAULT_DISPLAY
            binding = WebContentBinding.bind(view)
            // File access starts off and is switched on in the coroutine only when the bundled
            // copy will be loaded.
            binding?.webView?.settings?.javaScriptEnabled = true
            binding?.webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            binding?.webView?.settings?.domStorageEnabled = true
            binding?.webView?.settings?.allowFileAccess = false
            binding?.webView?.setWebViewClient(ContentWebViewClient(binding))
            binding?.progress?.visibility = View.VISIBLE

            // The network check runs on Dispatchers.IO inside networkTask. Awaiting it here means
            // carrierId and the network result are both set before any URL is chosen.
            lifecycleScope.launch(Dispatchers.Main) {
                val networkResult = async { networkTask() }.await()

                // File access is enabled only for the offline case (networkResult false). It stays
                // off whenever a hosted page is loaded.
                binding?.webView?.settings?.allowFileAccess = !networkResult
                when (display) {
                    0 -> {
                        if (networkResult) {
                            binding?.webView?.loadUrl("https://helpdocs.example/calling_plus_overview.html")
                        } else {
                            binding?.webView?.loadUrl("file:///android_asset/calling_plus_overview.html")
                        }
                    }
                    1 -> {
                        if (networkResult) {
                            // When online, a carrier id of "BOOST" picks a separate hosted FAQ
                            // page.
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("https://helpdocs.example/calling_plus_faq_boost.html")
                            } else {
                                binding?.webView?.loadUrl("https://helpdocs.example/calling_plus_faq.html")
                            }
                        } else {
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("file:///android_asset/calling_plus_faq.html")
                            } else {
                                binding?.webView?.loadUrl("file:///android_asset/calling_plus_faq.html")
                            }
                        }
                    }
                    2 -> {
                        if (networkResult) {
                            binding?.webView?.loadUrl("https://helpdocs.example/wfc_overview.html")
                        } else {
                            binding?.webView?.loadUrl("file:///android_asset/wfc_overview.html")
                        }
                    }
                    3 -> {
                        if (networkResult) {
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("https://helpdocs.example/wfc_faq_boost.html")
                            } else {
                                binding?.webView?.loadUrl("https://helpdocs.example/wfc_faq.html")
                            }
                        } else {
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("file:///android_asset/wfc_faq_boost.html")
                            } else {
                                binding?.webView?.loadUrl("file:///android_asset/wfc_faq.html")
                            }
                        }
                    }
                    else -> { }
                }
            }
        }

        /**
         * Network task.
         * Resolves the carrier id and reports whether a validated network connection is available,
         * which selects the hosted pages over the bundled assets.
         * @return true when a validated network is available
         */
        private suspend fun networkTask(): Boolean = withContext(Dispatchers.IO) {
            // Without an attached context the fragment reports no network, so the bundled pages
            // are used.
            val context = context ?: return@withContext false
            val siReader = SimIdentityReader.getInstance(context, null)
            carrierId = siReader.getCarrierId().orEmpty()
            // Falls back to the GID1 prefix only when no carrier id was returned. A GID1 beginning
            // with "6230" sets the id to "BOOST"; any other value leaves it empty.
            if (carrierId.isEmpty() && siReader.getGid1().orEmpty().startsWith("6230")) {
                carrierId = "BOOST"
            }
            Logger2.log("networkTask(): CarrierId:%s", carrierId)

            // Uses the activity rather than the context checked above. A detached activity gives
            // null here, and null counts as offline.
            val connectivityManager =
                activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager == null) {
                false
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val nw = connectivityManager.getActiveNetwork()
                if (nw == null) {
                    false
                } else {
                    val actNw = connectivityManager.getNetworkCapabilities(nw)
                    if (actNw == null) {
                        false
                    } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        NetworkValidator.isValid()
                    } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        NetworkValidator.isValid()
                    } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        NetworkValidator.isValid()
                    } else {
                        false
                    }
                }
            } else {
                // Below Q the older NetworkInfo is used. A connected network of any type is handed
                // to NetworkValidator.
                val nwInfo = connectivityManager.activeNetworkInfo
                if (nwInfo != null && nwInfo.isConnected()) {
                    Logger2.log("networkTask(): Validate the network connection")
                    val isValid = NetworkValidator.isValid()
                    isValid
                } else {
                    Logger2.log("networkTask(): No network connection, returning false")
                    false
                }
            }
        }

        /**
         * Hides the progress indicator once a page has finished loading.
         */
        class ContentWebViewClient(private val binding: WebContentBinding?) : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // This uses the binding captured when the client was created, so the spinner is
                // hidden after every page finish, the first one included.
                binding?.progress?.visibility = View.GONE
            }
        }
    }

    /**
     * @see FragmentActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sprint_smf_content)
        // The Up arrow is routed to onOptionsItemSelected, which treats it as back.
        getActionBar()?.setDisplayHomeAsUpEnabled(true)
        // Set before any navigation so every way of leaving reports
        // success.
        setResult(RESULT_OK)
        // Adds the topic list only on a fresh start. After recreation the fragment manager
        // restores whichever fragment was showing.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.sprint_smf_main_content, HelpPreferenceFragment())
            transaction.commit()
        }
    }

    /**
     * @see FragmentActivity.onOptionsItemSelected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up pops the content fragment back to the list, or finishes the activity when the
            // list is already showing.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
