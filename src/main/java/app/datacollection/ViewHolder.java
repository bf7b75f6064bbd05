/*
 * The fields are typed Object, so readers must cast them according to which constructor filled
 * them.
 */
package app.datacollection;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.alarm.TriggerFactory;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.diagnostics.DiagnosticsPreferences;

import com.valsaro.coverage.frameworks.datacollection.Timeout;

import java.util.EnumMap;

/**
 * Holds either a set of views or the timeout state, depending on the constructor used.
 */
public class ViewHolder {
    public Object root;
    public Object progressBar;
    public Object button;
    public Object webView;

    public ViewHolder(TriggerFactory factory) {
        // In the timeout state, webView holds the state provider's value, progressBar an empty map
        // keyed by Timeout, and button the factory, while root stays null.
        webView = ((AppComponent) AppComponentHolder.instance.component).stateProvider.get();
        progressBar = new EnumMap<>(Timeout.class);
        button = factory;
    }

    public ViewHolder(ConstraintLayout layout, ProgressBar progressBar, Button button, WebView webView) {
        this.root = layout;
        this.progressBar = progressBar;
        this.button = button;
        this.webView = webView;
    }
}
