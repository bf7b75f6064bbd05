/*
 * Background task that builds and configures the controller's CoverageSDK when it does not exist
 * yet and can also attach an EventCollector to it. It prepares a Looper on its thread. When
 * owner.coverageSdk is null, it creates the SDK, calls init, sets the opt-in flags from the stored
 * location preference, passes the device IMEI and logs the elapsed time. When collectEvents is
 * true, it attaches the shared EventCollector to whatever SDK the owner then holds. The task
 * writes owner.coverageSdk directly, so that field is state shared with the controller.
 */
package com.evdaro.ms.smf.services.networkconnectivity;

import android.os.Looper;

import com.evdaro.ms.smf.internal.util.SimIdentityReader;
import com.evdaro.ms.smf.services.PreferenceStore;
import com.valsaro.coverage.CoverageSDK;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.pr.eventcollector.EventCollector;

import timber.log.Timber;

public final class DiagnosticSdkSetupTask implements Runnable {
    public final CoverageSdkController owner;
    public final boolean collectEvents;

    public DiagnosticSdkSetupTask(CoverageSdkController coverageSdkController, boolean collectEvents) {
        this.owner = coverageSdkController;
        this.collectEvents = collectEvents;
    }

    @Override
    public final void run() {
        CoverageSdkController owner = this.owner;
        boolean collectEvents = this.collectEvents;
        // Looper.prepare throws if this thread already has a Looper, so the task has to run on a
        // thread that has none.
        Looper.prepare();
        // Only the first run, while the field is still null, builds the SDK; later runs only
        // attach the event collector, and only when collectEvents is true.
        boolean createdSdk = owner.coverageSdk == null;
        if(createdSdk) {
            long currentTimeMillis = System.currentTimeMillis();
            owner.coverageSdk = new CoverageSDK(owner.context);
            CoverageSDK coverageSdk = owner.coverageSdk;
            coverageSdk.init();
            SimIdentityReader simIdentityReader = SimIdentityReader.Companion.getInstance(owner.context, null);
            PreferenceStore preferenceStore = PreferenceStore.Companion.getInstance(owner.context);
            OptInStatus performanceOptInStatus = new OptInStatus();
            Timber.Forest logger2 = Timber.Forest;
            logger2.d("setupDiagnosticSdk(): enable coveragesdk=%s", preferenceStore.isLocationEnabled());
            // The same isLocationEnabled value sets both the diagnostic flag and the location
            // flag.
            performanceOptInStatus.setDiagnosticAllowedState(preferenceStore.isLocationEnabled());
            performanceOptInStatus.setLocationAllowed(preferenceStore.isLocationEnabled());
            CoverageSDK coverageSdk2 = owner.coverageSdk;
            if(coverageSdk2 != null) {
                coverageSdk2.setIxdaVanFlags(performanceOptInStatus);
            }
            CoverageSDK coverageSdk3 = owner.coverageSdk;
            if(coverageSdk3 != null) {
                coverageSdk3.setDeviceIMEI(simIdentityReader.getImei());
            }
            logger2.d("setupDiagnosticSdk(): Successfully initialized DSDK in %s ms", (System.currentTimeMillis() - currentTimeMillis));
        }
        // This step runs whether or not the SDK was created in this run, so a later run can add
        // the collector to an SDK that already exists.
        if(collectEvents) {
            EventCollector eventCollector = EventCollector.getEventCollector(owner.context);
            CoverageSDK coverageSdk4 = owner.coverageSdk;
            if(coverageSdk4 != null) {
                coverageSdk4.setEventCollector(eventCollector);
            }
            Timber.d("setupDiagnosticSdk(): Event Collector is added to coverageSDK");
        }
        // Only the thread that built the SDK keeps its Looper; it blocks to process messages until
        // the Looper quits, so nothing after this line runs before then.
        if(createdSdk) {
            Looper.loop();
        }
    }
}
