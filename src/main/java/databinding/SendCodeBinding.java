package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class SendCodeBinding {
    private final LinearLayout rootView;
    public final ListView subList;
    public final TextView empty;
    public final Button sendCode;
    public final Button cancel;
    public final LinearLayout workingBar;

    private SendCodeBinding(LinearLayout rootView, ListView subList, TextView empty, Button sendCode, Button cancel, LinearLayout workingBar) {
        this.rootView = rootView;
        this.subList = subList;
        this.empty = empty;
        this.sendCode = sendCode;
        this.cancel = cancel;
        this.workingBar = workingBar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SendCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SendCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_send_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SendCodeBinding bind(View rootView) {
        return new SendCodeBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.subList),
                rootView.findViewById(R.id.empty),
                rootView.findViewById(R.id.send_code),
                rootView.findViewById(R.id.cancel),
                rootView.findViewById(R.id.working_bar));
    }
}
