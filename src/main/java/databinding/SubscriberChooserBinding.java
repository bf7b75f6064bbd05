package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class SubscriberChooserBinding {
    private final LinearLayout rootView;
    public final ListView subList;
    public final TextView empty;
    public final Button cont;
    public final Button cancel;

    private SubscriberChooserBinding(LinearLayout rootView, ListView subList, TextView empty, Button cont, Button cancel) {
        this.rootView = rootView;
        this.subList = subList;
        this.empty = empty;
        this.cont = cont;
        this.cancel = cancel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SubscriberChooserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SubscriberChooserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_subscriber_chooser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SubscriberChooserBinding bind(View rootView) {
        return new SubscriberChooserBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.subList),
                rootView.findViewById(R.id.empty),
                rootView.findViewById(R.id.cont),
                rootView.findViewById(R.id.cancel));
    }
}
