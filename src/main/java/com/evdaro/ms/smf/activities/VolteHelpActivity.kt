package com.evdaro.ms.smf.activities

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.evdaro.ms.smf.internal.util.NetworkValidator
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import databinding.WebContentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import com.valsaro.ms.smf.carrierhub.R

/**
 * <code>Activity</code> that displays FAQs for VoLTE and WFC. The help content
 * is loaded in a WebView from a remote page when the network connection is
 * validated, otherwise it is displayed from a local asset file.
 */
class VolteHelpActivity : FragmentActivity() {
    companion object {
        /**
         * Default display content.
         */
        const val DEFAULT_DISPLAY = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sprint_smf_content)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The result is set to RESULT_OK up front, so any way of closing the activity reports
        // success.
        setResult(RESULT_OK)
        setTitle(getString(R.string.sprint_smf_volte_help_title))

        // Set the initial state for the content fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.sprint_smf_main_content, FaqPreferenceFragment())
                .commit()
        }

        // Set state changed listener so that we can handle the back press.
        supportFragmentManager.addOnBackStackChangedListener(this::handleBackStateChange)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Pressed the back arrow.
                onBackPressedDispatcher.onBackPressed()
                return true
            }

            else -> {
                // Propagate unhandled menu events.
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Handles any back gesture/button or up navigation gesture/button.
     */
    private fun handleBackStateChange() {
        // If the backstack is empty, then we are going back to the start of the activity,
        // so restore the activity title.
        if (supportFragmentManager.backStackEntryCount == 0) {
            // The fragment manager's back stack empties when the user leaves the content page.
            // Popping the entry brings the FAQ list back into the container, so only the title
            // needs to be restored.
            setTitle(getString(R.string.sprint_smf_volte_help_title))
        }
    }

    class FaqPreferenceFragment : PreferenceFragmentCompat(),
        Preference.OnPreferenceClickListener {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.sprint_smf_volte_help_prefs, rootKey)

            // Initialize the listeners for the help topics.
            findPreference<Preference>("sprint_smf_volte_faq")?.onPreferenceClickListener = this
            findPreference<Preference>("sprint_smf_wfc_faq")?.onPreferenceClickListener = this
        }

        override fun onPreferenceClick(preference: Preference): Boolean {
            val key = preference.key
            val fragment = ContentFragment()
            val args = Bundle()
            // A key not listed here leaves the arguments empty, so the content fragment falls back
            // to the VoLTE page.
            when (key) {
                "sprint_smf_volte_faq" -> {
                    args.putInt(ContentFragment.DISPLAY, ContentFragment.VOLTE)
                }

                "sprint_smf_wfc_faq" -> {
                    args.putInt(ContentFragment.DISPLAY, ContentFragment.WFC)
                }
            }
            fragment.arguments = args

            // Transition to rendering the selected content.
            fragmentManager?.beginTransaction()
                ?.replace(R.id.sprint_smf_main_content, fragment)
                // Adding to the back stack lets back navigation return to the FAQ list. Popping
                // this entry is what triggers handleBackStateChange.
                ?.addToBackStack(null)
                ?.commit()

            // We have accepted the click event.
            return true
        }
    }

    class ContentFragment : Fragment(R.layout.fragment_sprint_smf_web_content) {
        companion object {
            /**
             * Content to be displayed in the [WebView].
             */
            const val DISPLAY = "display"

            /**
             * VoLTE Content state.
             */
            const val VOLTE = 0

            /**
             * WFC Content state.
             */
            const val WFC = 1
        }

        /**
         * View binding.
         */
        var binding: WebContentBinding? = null

        /**
         * State variable to indicate which content to display.
         */
        var displayMode: Int = VOLTE

        /**
         * String to store the operating carrier Id.
         */
        var carrierId: String = ""

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Parse the initialization parameters passed in from the parent. If none exist there
            // is nothing to do.
            val args = arguments ?: return
            // A missing display value defaults to VOLTE, and so does the field when no arguments
            // are given.
            displayMode = args.getInt(DISPLAY, VOLTE)
            when (displayMode) {
                VOLTE -> {
                    activity?.title = getString(R.string.sprint_smf_volte_faq_title)
                }

                WFC -> {
                    activity?.title = getString(R.string.sprint_smf_wfc_faq_title)
                }
            }
        }

        override fun onDestroyView() {
            // Drop the reference to the destroyed views.
            super.onDestroyView()
            // The views are gone after this point, so later code that uses the binding, such as
            // the page-load coroutine, becomes a no-op.
            binding = null
        }

        override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
            // Bind the views of the inflated layout.
            binding = WebContentBinding.bind(view)
            binding?.webView?.settings?.javaScriptEnabled = true
            binding?.webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
            binding?.webView?.settings?.domStorageEnabled = true
            binding?.webView?.settings?.allowFileAccess = false
            // The client captures the binding that exists now, so after the view is recreated it
            // updates the progress bar of the old binding.
            binding?.webView?.webViewClient = FaqWebViewClient(binding!!)

            // Render a progress bar while the page is loading.
            binding?.progress?.visibility = android.view.View.VISIBLE

            // Get the carrier Id and check the network connection off the main thread.
            lifecycleScope.launch(Dispatchers.Main) {
                // The carrier lookup and the network check run on the IO dispatcher. The result is
                // awaited on the main thread before any page is loaded.
                val networkStatus: Boolean = async {
                    withContext(Dispatchers.IO) {
                        // If the fragment is detached, the check reports no network, so the local
                        // asset is loaded instead.
                        val context = context ?: return@withContext false
                        val simIdentityReader = SimIdentityReader.getInstance(context, null)
                        carrierId = simIdentityReader.getCarrierId().orEmpty()
                        // When no carrier Id is reported, the GID1 value is used as a fallback to
                        // pick the BOOST pages.
                        if (carrierId.isEmpty()) {
                            when {
                                simIdentityReader.getGid1().orEmpty().startsWith("6230") -> {
                                    carrierId = "BOOST"
                                }
                            }
                        }

                        Logger.d("networkTask(): CarrierId:%s", carrierId)

                        val connectivityManager: ConnectivityManager?
                        connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        if (connectivityManager == null) {
                            return@withContext false
                        }
                        // On Q and later, the check uses NetworkCapabilities. Older releases fall
                        // through to the NetworkInfo connectivity check below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val networkCapabilityResults = connectivityManager.run {
                                activeNetwork?.let {
                                    getNetworkCapabilities(it)
                                }
                            }
                                ?: // Nothing to report here, so exit.
                                return@withContext false

                            val networkAvailable =
                                when {
                                    // WiFi, cellular and ethernet networks are all checked with
                                    // NetworkValidator. Any other transport counts as unavailable
                                    // without being checked.
                                    networkCapabilityResults.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                        NetworkValidator.validate()
                                    }

                                    networkCapabilityResults.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                        NetworkValidator.validate()
                                    }

                                    networkCapabilityResults.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                                        NetworkValidator.validate()
                                    }

                                    else -> {
                                        false
                                    }
                                }
                            return@withContext networkAvailable
                        }
                        var networkAvailable = false
                        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                        // A null active network is treated the same as a disconnected one.
                        if (activeNetwork?.isConnected != true) {
                            // No network connection, so return false.
                            Logger.d("networkTask(): No network connection, returning false")
                            return@withContext networkAvailable
                        }
                        return@withContext run {
                            Logger.d("networkTask(): Validate the network connection")
                            NetworkValidator.validate()
                        }

                    }
                }.await()

                // Load the help page from the remote url if the network validated successfully,
                // otherwise from the local asset.
                when (displayMode) {
                    WFC -> {
                        if (networkStatus) {
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("https://faq-host.example/wfc_faq_boost.html")
                            } else {
                                binding?.webView?.loadUrl("https://faq-host.example/wfc_faq.html")
                            }
                        } else {
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("file:///android_asset/wfc_faq_boost.html")
                            } else {
                                binding?.webView?.loadUrl("file:///android_asset/wfc_faq.html")
                            }
                        }
                    }

                    VOLTE -> {
                        if (networkStatus) {
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("https://faq-host.example/volte_faq_boost.html")
                            } else {
                                binding?.webView?.loadUrl("https://faq-host.example/volte_faq.html")
                            }
                        } else {
                            if (carrierId == "BOOST") {
                                binding?.webView?.loadUrl("file:///android_asset/volte_faq_boost.html")
                            } else {
                                binding?.webView?.loadUrl("file:///android_asset/volte_faq.html")
                            }
                        }
                    }
                }
            }

        }

        /**
         * Web view client that reports the page has loaded to get rid of the progress indicator.
         */
        class FaqWebViewClient(private val binding: WebContentBinding) :
            android.webkit.WebViewClient() {
            override fun onPageFinished(view: android.webkit.WebView, url: String) {
                super.onPageFinished(view, url)

                // Dismiss the progress indicator.
                binding.progress.visibility = android.view.View.GONE
            }
        }
    }
}
