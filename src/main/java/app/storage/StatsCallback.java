/*
 * Receives one package-stats result. Successful stats go into the shared result list, and the
 * latch counts down in both cases, so a waiting caller is released even on failure.
 */
package app.storage;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class StatsCallback extends IPackageStatsObserver.Stub
{
    public final CopyOnWriteArrayList results;
    public final CountDownLatch latch;
    
    public StatsCallback(final CopyOnWriteArrayList results, final CountDownLatch latch) {
        super();
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        if (succeeded) {
            results.add(stats);
        }
        latch.countDown();
    }
}
