/*
 * Shows a fixed web page inside the fragment, with a spinner until the page finishes loading, and
 * tells the host when the user presses close. The host must implement
 * OnLearnMoreInteractionListener, which onAttach enforces and onDetach releases. Clicks after
 * detach are dropped. The nested client holds the spinner and hides it when loading finishes.
 */
package com.evdaro.ms.smf.services.boostshield

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.boostshield.BoostShieldActivity.BoostShieldState
import com.valsaro.ms.smf.carrierhub.R

class BoostShieldLearnMoreFragment : Fragment(R.layout.fragment_boostshield_learn_more), View.OnClickListener {

  interface OnLearnMoreInteractionListener {
    fun onStateSelected(state: BoostShieldState)
  }

  private var listener: OnLearnMoreInteractionListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Any host that does not implement the listener makes attach throw, so the fragment can only
    // live inside a host that handles onStateSelected.
    if (context is OnLearnMoreInteractionListener) {
      listener = context
    } else {
      throw RuntimeException(context.toString().plus(" must implement OnFragmentInteractionListener"))
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Releases the host so the fragment keeps no reference to it after detach, and onClick's safe
    // call then does nothing.
    listener = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val spinner: ProgressBar = view.findViewById(R.id.boost_progress_bar)
    val closeButton: Button = view.findViewById(R.id.close)

    val webViewSwitch: WebView = view.findViewById(R.id.webview)
    // JavaScript, script-opened windows and DOM storage are enabled for the page, while file
    // access is turned off.
    webViewSwitch.settings.javaScriptEnabled = true
    webViewSwitch.settings.javaScriptCanOpenWindowsAutomatically = true
    webViewSwitch.settings.domStorageEnabled = true
    webViewSwitch.settings.allowFileAccess = false
    webViewSwitch.loadUrl("https://www.carrier.example/plans/add-on/phone-insurance.html?id16=device%20protection")
    webViewSwitch.webViewClient = BoostShieldWebViewClient(spinner)
    // Only BoostShieldWebViewClient.onPageFinished hides this spinner again.
    spinner.visibility = View.VISIBLE
    closeButton.setOnClickListener(this)
  }

  override fun onClick(view: View) {
    when (view.id) {
      R.id.close -> {
        // Close reports STATE_FINISH, and no other view id is handled.
        listener?.onStateSelected(BoostShieldState.STATE_FINISH)
      }
    }
  }

  /**
   * Takes the spinner from onViewCreated and hides it in onPageFinished.
   */
  class BoostShieldWebViewClient(private val progressBar: ProgressBar) : WebViewClient() {

    override fun onPageFinished(webView: WebView, url: String) {
      super.onPageFinished(webView, url)
      progressBar.visibility = View.GONE
    }
  }
}
