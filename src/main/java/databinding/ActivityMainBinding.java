package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valsaro.ms.smf.carrierhub.R;

public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final ProgressBar progressBar;
    public final FrameLayout content;

    private ActivityMainBinding(LinearLayout rootView, ProgressBar progressBar, FrameLayout content) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.content = content;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        return new ActivityMainBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.progressBar),
                rootView.findViewById(R.id.content));
    }
}
