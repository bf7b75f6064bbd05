package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsaro.ms.smf.carrierhub.R;

public final class WelcomeBinding {
    private final LinearLayout rootView;
    public final Button yes;
    public final Button no;
    public final Button emergency;

    private WelcomeBinding(LinearLayout rootView, Button yes, Button no, Button emergency) {
        this.rootView = rootView;
        this.yes = yes;
        this.no = no;
        this.emergency = emergency;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WelcomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WelcomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WelcomeBinding bind(View rootView) {
        return new WelcomeBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.yes),
                rootView.findViewById(R.id.no),
                rootView.findViewById(R.id.emergency_call));
    }
}
