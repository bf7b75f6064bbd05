/*
 * Supplies the subscriber id that traffic readers ask for through
 * TrafficSource.SubscriberIdProvider. It looks up the telephony service on the factory's context
 * and returns an empty string when that service is absent, otherwise whatever a new
 * TelephonyHelper reports.
 */
package app.velrevik;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.cell.TelephonyHelper;

public class DeviceIdProvider implements TrafficSource.SubscriberIdProvider {

    public final TrafficReaderFactory factory;

    public DeviceIdProvider(TrafficReaderFactory factory) {
        this.factory = factory;
    }

    @Override
    public String getSubscriberId() {
        TelephonyHelper helper =
                (TelephonyManager) factory.context.getSystemService(Context.TELEPHONY_SERVICE) == null
                        ? null
                        : new TelephonyHelper();
        return helper == null ? "" : helper.getSubscriberId();
    }
}
