package app.database;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evdaro.ms.smf.services.activation.AccessActivity;
import com.evdaro.ms.smf.services.activation.PromotionUpgradeFragment;
import com.valsaro.ms.smf.carrierhub.R;

import checks.Checks;
import logging.AppLogger;
import views.ViewHolder;

import java.util.Arrays;

/**
 * Kind 0 invalidates a request cache. Any other kind hides the promotion panel and reports the
 * flow as done.
 */
public final class DeferredTask implements Runnable {
    // Selects which task this instance runs.
    public final int kind;
    public final Object target;

    public DeferredTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context;
        ViewGroup viewGroup;
        int i = this.kind;
        if (i == 0) {
            RequestCache requestCache = (RequestCache) this.target;
            // Clears all flags and marks the state dirty while holding both the cache lock and the
            // state lock, taken in that order.
            synchronized (requestCache) {
                requestCache.valid = false;
                RequestCache.State state = requestCache.state;
                synchronized (state) {
                    Arrays.fill(state.flags, false);
                    state.dirty = true;
                }
            }
            return;
        }
        PromotionUpgradeFragment promotionUpgradeFragment = (PromotionUpgradeFragment) this.target;
        int i2 = PromotionUpgradeFragment.ZERO;
        Checks.checkParameterNotNull(promotionUpgradeFragment, "this$0");
        Activity activity = promotionUpgradeFragment.getActivity();
        // getActivity is null when the fragment is detached. The animation is then skipped, but
        // the panel is still hidden and the listener still notified.
        if (activity == null) {
            context = null;
        } else {
            context = activity.getApplicationContext();
        }
        ViewGroup viewGroup2 = null;
        if (context != null) {
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
            ViewHolder viewHolder = promotionUpgradeFragment.binding;
            if (!(viewHolder == null || (viewGroup = viewHolder.container) == null)) {
                viewGroup.startAnimation(loadAnimation);
            }
        }
        ViewHolder viewHolder2 = promotionUpgradeFragment.binding;
        if (viewHolder2 != null) {
            viewGroup2 = viewHolder2.container;
        }
        if (viewGroup2 != null) {
            // 8 is View.GONE, which hides the container and frees its layout space.
            viewGroup2.setVisibility(8);
        }
        AppLogger.instance.info("hideAnimation");
        PromotionUpgradeFragment.PromotionListener promotionListener = promotionUpgradeFragment.listener;
        if (promotionListener != null) {
            // The listener is told the flow is done only after the panel is hidden, and not at all
            // when no listener is set.
            promotionListener.onOobeState(AccessActivity.OobeState.STATE_DONE);
        }
    }
}
