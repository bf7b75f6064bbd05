package progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class ActivityBinding {
    private final LinearLayout rootView;
    public final TextView loading;

    private ActivityBinding(LinearLayout rootView, TextView loading) {
        this.rootView = rootView;
        this.loading = loading;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBinding bind(View rootView) {
        return new ActivityBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.loading));
    }
}
