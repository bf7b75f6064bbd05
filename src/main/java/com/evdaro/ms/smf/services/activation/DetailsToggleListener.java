/*
 * Holds one text view and, on each click, reads its current visibility to pick the opposite state.
 */
package com.evdaro.ms.smf.services.activation;

import android.view.View;
import android.widget.TextView;

// Button click listener: toggles the details text view between visible and gone.
public final class DetailsToggleListener implements View.OnClickListener {
    public final TextView detailsView;

    public DetailsToggleListener(TextView textView) {
        this.detailsView = textView;
    }

    @Override
    public final void onClick(View view) {
        TextView detailsView = this.detailsView;
        int DEFAULT_VALUE = ErrorDialogFragment.DEFAULT_VALUE;
        // A view that is INVISIBLE matches neither branch, so clicks leave it unchanged; only GONE
        // and VISIBLE flip back and forth.
        if(detailsView.getVisibility() == View.GONE) {
            detailsView.setVisibility(View.VISIBLE);
        } else if(detailsView.getVisibility() == View.VISIBLE) {
            detailsView.setVisibility(View.GONE);
        }
    }
}
