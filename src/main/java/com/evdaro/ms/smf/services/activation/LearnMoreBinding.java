package com.evdaro.ms.smf.services.activation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsaro.ms.smf.carrierhub.R;

public final class LearnMoreBinding {
    private final LinearLayout rootView;
    public final Button close;

    private LearnMoreBinding(LinearLayout rootView, Button close) {
        this.rootView = rootView;
        this.close = close;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LearnMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LearnMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_learn_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LearnMoreBinding bind(View rootView) {
        return new LearnMoreBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.close));
    }
}
