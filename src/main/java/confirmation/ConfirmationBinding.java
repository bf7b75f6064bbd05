package confirmation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class ConfirmationBinding {
    private final LinearLayout rootView;
    public final TextView subtitle;
    public final TextView deviceOneModelEntry;
    public final TextView deviceOneMeidEntry;
    public final TextView deviceOneIccidEntry;
    public final TextView deviceTwoModelEntry;
    public final TextView deviceTwoMeidEntry;
    public final TextView deviceTwoIccidEntry;
    public final Button confirm;
    public final Button cancel;
    public final LinearLayout workingBar;
    public final TextView working;

    private ConfirmationBinding(LinearLayout rootView, TextView subtitle, TextView deviceOneModelEntry, TextView deviceOneMeidEntry, TextView deviceOneIccidEntry, TextView deviceTwoModelEntry, TextView deviceTwoMeidEntry, TextView deviceTwoIccidEntry, Button confirm, Button cancel, LinearLayout workingBar, TextView working) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.deviceOneModelEntry = deviceOneModelEntry;
        this.deviceOneMeidEntry = deviceOneMeidEntry;
        this.deviceOneIccidEntry = deviceOneIccidEntry;
        this.deviceTwoModelEntry = deviceTwoModelEntry;
        this.deviceTwoMeidEntry = deviceTwoMeidEntry;
        this.deviceTwoIccidEntry = deviceTwoIccidEntry;
        this.confirm = confirm;
        this.cancel = cancel;
        this.workingBar = workingBar;
        this.working = working;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConfirmationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConfirmationBinding bind(View rootView) {
        return new ConfirmationBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.subtitle),
                rootView.findViewById(R.id.deviceOneModelEntry),
                rootView.findViewById(R.id.deviceOneMeidEntry),
                rootView.findViewById(R.id.deviceOneIccidEntry),
                rootView.findViewById(R.id.deviceTwoModelEntry),
                rootView.findViewById(R.id.deviceTwoMeidEntry),
                rootView.findViewById(R.id.deviceTwoIccidEntry),
                rootView.findViewById(R.id.confirm),
                rootView.findViewById(R.id.cancel),
                rootView.findViewById(R.id.working_bar),
                rootView.findViewById(R.id.working));
    }
}
