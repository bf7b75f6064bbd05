package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class SuccessBinding {
    private final LinearLayout rootView;
    public final TextView subtitle;
    public final Button done;

    private SuccessBinding(LinearLayout rootView, TextView subtitle, Button done) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.done = done;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SuccessBinding bind(View rootView) {
        return new SuccessBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.subtitle),
                rootView.findViewById(R.id.done));
    }
}
