package com.valsaro.ms.smf.carrierhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsaro.ms.smf.carrierhub.R;

public final class FragmentActivateBinding {
    private final LinearLayout rootView;
    public final Button close;
    public final Button emergencyCall;
    public final Button learnMore;
    public final Button newLine;
    public final Button swap;

    private FragmentActivateBinding(LinearLayout rootView, Button close, Button emergencyCall, Button learnMore, Button newLine, Button swap) {
        this.rootView = rootView;
        this.close = close;
        this.emergencyCall = emergencyCall;
        this.learnMore = learnMore;
        this.newLine = newLine;
        this.swap = swap;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentActivateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentActivateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_activate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentActivateBinding bind(View rootView) {
        return new FragmentActivateBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.close),
                rootView.findViewById(R.id.emergency_call),
                rootView.findViewById(R.id.learn_more),
                rootView.findViewById(R.id.new_line),
                rootView.findViewById(R.id.swap));
    }
}
