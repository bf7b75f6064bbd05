/*
 * Counts down its latch on every fix and ignores the location itself, so a thread awaiting the
 * latch wakes on the first update.
 */
package app.location2;

import android.location.Location;

import java.util.concurrent.CountDownLatch;

import fusedlocation.LocationUpdateListener;

public class LatchLocationListener implements LocationUpdateListener {
    public final CountDownLatch latch;

    public LatchLocationListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.latch.countDown();
    }
}
