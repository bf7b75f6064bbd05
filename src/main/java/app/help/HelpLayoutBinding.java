/*
 * Binds the help screen layout: bind finds the progress bar and web view by id under a root view
 * and wraps them, failing at once if either is missing.
 */
package app.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.valsaro.ms.smf.carrierhub.R;

import com.valsaro.popsigning.ContextUtils;

public final class HelpLayoutBinding {
    public final ProgressBar progressBar;
    public final WebView webView;

    public HelpLayoutBinding(RelativeLayout rootView, ProgressBar progressBarIn, WebView smfWebViewIn) {
        this.progressBar = progressBarIn;
        this.webView = smfWebViewIn;
    }

    public static HelpLayoutBinding bind(View rootView) {
        int id = R.id.help_progress_bar;
        // id always holds the lookup that failed last, so the exception names the progress bar
        // when it is absent, and otherwise the web view.
        ProgressBar progressBar = (ProgressBar) ContextUtils.findChildViewById(rootView, id);
        if (progressBar != null) {
            id = R.id.sprint_smf_content_webview;
            WebView smfWebView = (WebView) ContextUtils.findChildViewById(rootView, id);
            if (smfWebView != null) {
                // The root is cast to RelativeLayout, so any other root type throws
                // ClassCastException here.
                return new HelpLayoutBinding((RelativeLayout) rootView, progressBar, smfWebView);
            }

        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
