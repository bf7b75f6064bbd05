package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class FragmentBoostShieldBinding {
    private final LinearLayout rootView;
    public final Button add;
    public final Button decline;
    public final Button learnMore;
    public final TextView offer;

    private FragmentBoostShieldBinding(LinearLayout rootView, Button add, Button decline, Button learnMore, TextView offer) {
        this.rootView = rootView;
        this.add = add;
        this.decline = decline;
        this.learnMore = learnMore;
        this.offer = offer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentBoostShieldBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentBoostShieldBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_boost_shield, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBoostShieldBinding bind(View rootView) {
        return new FragmentBoostShieldBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.add),
                rootView.findViewById(R.id.decline),
                rootView.findViewById(R.id.learn_more),
                rootView.findViewById(R.id.offer));
    }
}
