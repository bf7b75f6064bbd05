package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsaro.ms.smf.carrierhub.R;

public final class PromotionUpgradeBinding {
    private final LinearLayout rootView;
    public final TextView subtitle;
    public final TextView oldSocName;
    public final TextView oldSocCost;
    public final TextView oldAddedDate;
    public final TextView newSocName;
    public final TextView newSocCost;
    public final Button upgrade;
    public final Button noPlan;
    public final Button learnMore;
    public final LinearLayout workingSpinner;
    public final ProgressBar progressBar;
    public final TextView statusText;

    private PromotionUpgradeBinding(LinearLayout rootView, TextView subtitle, TextView oldSocName, TextView oldSocCost, TextView oldAddedDate, TextView newSocName, TextView newSocCost, Button upgrade, Button noPlan, Button learnMore, LinearLayout workingSpinner, ProgressBar progressBar, TextView statusText) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.oldSocName = oldSocName;
        this.oldSocCost = oldSocCost;
        this.oldAddedDate = oldAddedDate;
        this.newSocName = newSocName;
        this.newSocCost = newSocCost;
        this.upgrade = upgrade;
        this.noPlan = noPlan;
        this.learnMore = learnMore;
        this.workingSpinner = workingSpinner;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PromotionUpgradeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PromotionUpgradeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_promotion_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PromotionUpgradeBinding bind(View rootView) {
        return new PromotionUpgradeBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.subtitle),
                rootView.findViewById(R.id.old_soc_name),
                rootView.findViewById(R.id.old_soc_cost),
                rootView.findViewById(R.id.old_added_date),
                rootView.findViewById(R.id.new_soc_name),
                rootView.findViewById(R.id.new_soc_cost),
                rootView.findViewById(R.id.upgrade),
                rootView.findViewById(R.id.no_plan),
                rootView.findViewById(R.id.learn_more),
                rootView.findViewById(R.id.working_spinner),
                rootView.findViewById(R.id.progressBar),
                rootView.findViewById(R.id.statusText));
    }
}
