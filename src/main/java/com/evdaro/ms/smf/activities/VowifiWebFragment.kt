/*
 * Shows a page in a WebView for the hosting VowifiEnablement activity and lets that page drive the
 * activity. onCreate captures the activity. Then onViewCreated configures the WebView, installs
 * the clients and the JavaScript bridge, and loads the activity's url, so the activity must be set
 * first. Links ending in .pdf go to an outside app, while any load or SSL error shows a toast and
 * finishes the activity. The page calls back through JavascriptBridge to cancel or to refresh the
 * account status.
 */
package com.evdaro.ms.smf.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.valsaro.ms.smf.carrierhub.R
import com.valsaro.popsigning.ContextUtils
import device.isVowifiSupported
import logging.Logger2
import sprint.net.HttpRequest
import reporting.ErrorReporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fragment to support vowifi.
 *
 *
 * This fragment hosts a web view whose user agent string depends on whether vowifi
 * is supported on the device.
 *
 *
 * This Fragment communicates via JavaScript to the underlying WebView.  The WebView will
 * make requests to the VowifiEnablement activity that contains this Fragment to cause the
 * activity to respond dependent on user action.
 *
 */
class VowifiWebFragment : Fragment(R.layout.fragment_sprint_smf_address_entry) {
    companion object  {
        /**
         * This tag is shared with NewWindowChromeClient, which uses it for its error reports.
         */
        internal val TAG = "SMF_" + VowifiWebFragment::class.java.simpleName
    }

    lateinit var mActivity : VowifiEnablement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a VowifiEnablement, or this cast throws; the web callbacks and the
        // bridge read this lateinit later, so it is set here before the view exists.
        mActivity = getActivity() as VowifiEnablement
    }

    /**
     * Non-null only from onViewCreated until onDestroyView.
     */
    internal var binding : FragmentSprintSmfAddressEntryBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding, which holds the WebView, so the old view hierarchy is
        // not kept alive after the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webViewId = R.id.sprint_smf_vowifi_webview
        // A missing WebView fails at once, naming the resource, rather than failing later on first
        // use.
        val webView : WebView = ContextUtils.findChildViewById(view, webViewId) as WebView?
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(webViewId))
        // The root of the layout must be a LinearLayout for this cast to succeed.
        binding = FragmentSprintSmfAddressEntryBinding((view as LinearLayout), webView)

        // set the user agent string depending on vowifi support.
        val settings = webView.settings
        if (isVowifiSupported(getActivity()?.getApplicationContext())) {
            settings.setUserAgentString(HttpRequest.vowifiUserAgent)
        } else {
            settings.setUserAgentString(HttpRequest.defaultUserAgent)
        }
        // allow javascript to run in the web view.
        settings.setJavaScriptEnabled(true)
        // Together with multiple-window support set below, window.open calls from script reach
        // NewWindowChromeClient.onCreateWindow instead of loading in place.
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        // disable the webview's use of file I/O
        settings.setAllowFileAccess(false)

        // Make sure the webview has focus.
        webView.requestFocus(View.FOCUS_DOWN)
        webView.settings.setSupportMultipleWindows(true)
        webView.setWebViewClient(object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.isNotEmpty() && url.endsWith(".pdf")) {
                    // Let another app display the PDF.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    val context : Context = view.getContext()
                    try {
                        context.startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        Logger2.logger.e(ex, "shouldOverrideUrlLoading(): Error: %s Failed to open new window", "1070")
                        ErrorReporter.reportError(TAG, ex, "1070")
                    }
                    return true
                } else {
                    return false
                }
            }

            // Follows the same rule as the string overload but reports under its own error code; a
            // null request or url becomes an empty string and so returns false.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                val url : String = request?.getUrl()?.toString() ?: ""
                if (url.isNotEmpty() && url.endsWith(".pdf")) {
                    // Let another app display the PDF.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    val context : Context = view.getContext()
                    try {
                        context.startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        Logger2.logger.e(ex, "shouldOverrideUrlLoading(): Error: %s Failed to open new window", "1071")
                        ErrorReporter.reportError(TAG, ex, "1071")
                    }
                    return true
                } else {
                    return false
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Logger2.logger.i("onPageStarted(): %s", url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                Logger2.logger.i("onPageFinished(): %s", url)
            }

            // Any certificate problem ends the flow: a short toast, then the activity finishes
            // with the same arguments that onReceivedError passes.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Quit the VoWiFi activity.
                Logger2.logger.i("onReceivedSslError(): %s", error.getPrimaryError())
                val context: Context? = getActivity()
                val toastMsg = R.string.sprint_smf_activity_error_loading
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show()
                mActivity.finishWithResult(102, Integer.MIN_VALUE, true)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Quit the VoWiFi activity.
                Logger2.logger.i("onReceivedError(): %s, desc: %s", errorCode, description)
                val context: Context? = getActivity()
                val toastMsg = R.string.sprint_smf_activity_error_loading
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show()
                mActivity.finishWithResult(102, Integer.MIN_VALUE, true)
            }
        })
        webView.webChromeClient = NewWindowChromeClient()
        // Page script reaches the bridge methods as
        // window.WiFiCallingWebViewController.cancelButtonPressed() and so on; these calls arrive
        // on a WebView background thread, not on the main thread.
        webView.addJavascriptInterface(JavascriptBridge(), "WiFiCallingWebViewController")
        // Without a url from the activity, the WebView stays empty.
        val url =  mActivity.url
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    inner class JavascriptBridge {

        @JavascriptInterface
        fun cancelButtonPressed() {
            Logger2.logger.i("cancelButtonPressed()")
            // Cancel finishes with 101, which differs from the 102 passed by the load-error
            // callbacks.
            mActivity.finishWithResult(101, Integer.MIN_VALUE, true)
        }

        @JavascriptInterface
        fun phoneServicesAccountStatusChanged() {
            Logger2.logger.i("phoneServicesAccountStatusChanged()")

            mActivity.showContent()
            // retrieveStatus runs on the main thread in the activity's lifecycleScope, so it is
            // cancelled if the activity is destroyed first.
            mActivity.lifecycleScope.launch(Dispatchers.Main) {
                mActivity.retrieveStatus()
            }
        }

    }
}
