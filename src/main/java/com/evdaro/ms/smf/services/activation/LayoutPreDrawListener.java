/*
 * Pre-draw hook for a SlidingConstraintLayout that unregisters the listener the layout returns
 * from getPreDrawListener and reapplies the layout's current x fraction through setXFraction.
 */
package com.evdaro.ms.smf.services.activation;

import android.view.ViewTreeObserver;

public final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final SlidingConstraintLayout layout;

    public LayoutPreDrawListener(SlidingConstraintLayout slidingConstraintLayout) {
        this.layout = slidingConstraintLayout;
    }

    @Override
    public final boolean onPreDraw() {
        SlidingConstraintLayout layout = this.layout;
        layout.getViewTreeObserver().removeOnPreDrawListener(layout.getPreDrawListener());
        layout.setXFraction(layout.getXFraction());
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
