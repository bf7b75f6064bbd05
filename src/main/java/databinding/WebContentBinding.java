package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.valsaro.ms.smf.carrierhub.R;

public final class WebContentBinding {
    private final FrameLayout rootView;
    public final ProgressBar progress;
    public final WebView webView;

    private WebContentBinding(FrameLayout rootView, ProgressBar progress, WebView webView) {
        this.rootView = rootView;
        this.progress = progress;
        this.webView = webView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static WebContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sprint_smf_web_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebContentBinding bind(View rootView) {
        int id = R.id.progress;
        ProgressBar progress = rootView.findViewById(id);
        if (progress != null) {
            id = R.id.webView;
            WebView webView = rootView.findViewById(id);
            if (webView != null) {
                return new WebContentBinding((FrameLayout) rootView, progress, webView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
