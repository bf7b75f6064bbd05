/*
 * Opens pages that the WebView wants to show in a new window in another app, instead of in a
 * second WebView. onCreateWindow takes the link's url from the view's last hit test and fires an
 * ACTION_VIEW intent for it. If no app can handle the intent, it logs and reports the failure.
 */
package com.evdaro.ms.smf.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

import logging.Logger2
import reporting.ErrorReporter

/**
 * Super simple Chrome Client provided to support new windows being opened by
 * the WebView.
 */
internal class NewWindowChromeClient : WebChromeClient() {
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val result: WebView.HitTestResult = view.hitTestResult
        // The url comes from the touched element, not from resultMsg; when the request did not
        // start on a link, the extra can be null and nothing opens.
        val url = result.getExtra()
        Logger2.logger.i("onCreateWindow(): Attempting to open in a new window: %s", url)

        if (!url.isNullOrEmpty()) {
            Logger2.logger.i("onCreateWindow(): Launching url in browser: %s", url)
            // Let another app open the url.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val context: Context = view.getContext()
            try {
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Logger2.logger.e(ex, "onCreateWindow(): Error: %s Failed to open new window", "1072")
                ErrorReporter.reportError(VowifiWebFragment.TAG, ex, "1072")
            }
        }
        // Returning false tells the WebView that no window was created, whether or not the intent
        // started.
        return false
    }
}
