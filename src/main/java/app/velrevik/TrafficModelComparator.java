/*
 * Orders either per-app traffic models, largest total usage first, or activity transitions,
 * ascending by activity type and then transition type. The kind given at construction picks which;
 * both arguments must be of that kind's type, or the casts throw ClassCastException.
 */
package app.velrevik;

import com.google.android.gms.location.ActivityTransition;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;

import java.util.Comparator;

public class TrafficModelComparator implements Comparator {
    /**
     * 0 selects the traffic comparison; any other value selects activity transitions.
     */
    public final int kind;

    public TrafficModelComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        int kind = this.kind;
        // Default of 1 is overwritten by -1 when the first argument is smaller in the transition
        // comparison.
        int result = 1;
        if (kind == 0) {
            NetworkTrafficByAppModel networkTrafficByAppModel = (NetworkTrafficByAppModel) obj;
            NetworkTrafficByAppModel networkTrafficByAppModel2 = (NetworkTrafficByAppModel) obj2;
            long total = networkTrafficByAppModel.usedRxMobileBytes + networkTrafficByAppModel.usedTxMobileBytes + networkTrafficByAppModel.usedRxWiFiBytes + networkTrafficByAppModel.usedTxWiFiBytes;
            long total2 = networkTrafficByAppModel2.usedRxMobileBytes + networkTrafficByAppModel2.usedTxMobileBytes + networkTrafficByAppModel2.usedRxWiFiBytes + networkTrafficByAppModel2.usedTxWiFiBytes;
            // Total is mobile plus Wi-Fi, received plus sent. Example: totals of 300 and 200 give
            // -1, so 300 sorts first; equal totals give 0.
            return total > total2 ? -1 : total >= total2 ? 0 : 1;
        }
        ActivityTransition activityTransition = (ActivityTransition) obj;
        ActivityTransition activityTransition2 = (ActivityTransition) obj2;
        int activityType = activityTransition.getActivityType();
        int activityType2 = activityTransition2.getActivityType();
        // Ascending by activity type, then by transition type.
        if (activityType == activityType2) {
            int transitionType = activityTransition.getTransitionType();
            int transitionType2 = activityTransition2.getTransitionType();
            if (transitionType == transitionType2) {
                return 0;
            }
            if (transitionType < transitionType2) {
                result = -1;
            }
            return result;
        }
        if (activityType < activityType2) {
            result = -1;
        }
        return result;
    }
}
