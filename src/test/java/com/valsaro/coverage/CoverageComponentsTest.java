package com.valsaro.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import java.time.Duration;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.tracker.PackageEventStorage;
import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;
import com.valsaro.coverage.devicehealth.service.TaskServiceQueue;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The task queue's work after the SDK has started: the app tracker and the Bluetooth tracker. */
@RunWith(RobolectricTestRunner.class)
public class CoverageComponentsTest {
    private static final String PKG = "com.example.tracked";
    private CoverageStart start;
    private CoverageSDK sdk;

    @Before
    public void setUp() throws Exception {
        OrmDbHelperBase.destroy();
        start = new CoverageStart();
        sdk = start.start();
        CoverageStart.await(() -> sdk.getMasterReceiver().registered);
    }

    @After
    public void tearDown() throws Exception {
        start.close();
    }

    /** Runs the task queue with the started intent whose action ends in the given one, as the system would. */
    private void runQueued(String action) throws Exception {
        ShadowApplication shadow = shadowOf(start.app);
        Intent[] found = new Intent[1];
        CoverageStart.await(() -> {
            for (Intent next; (next = shadow.getNextStartedService()) != null; ) {
                if (String.valueOf(next.getAction()).endsWith("." + action)
                        && TaskServiceQueue.class.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull("declared", start.app.getPackageManager().resolveService(found[0], 0));
        Robolectric.buildService(TaskServiceQueue.class, found[0]).create().startCommand(0, 1);
    }

    private void broadcast(String action) {
        start.app.sendBroadcast(new Intent(action, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(start.app.getPackageManager()).installPackage(info);
    }

    @Test
    public void appTrackerIsFilledAtStartAndFollowsInstallUpdateAndRemove() throws Exception {
        install("Old");
        PackageEventStorage storage = ((AppComponent) AppComponentHolder.instance.component).listenerProvider.get().storage;
        runQueued("initialize_app_tracker");
        int installed = start.app.getPackageManager().getInstalledApplications(0).size();
        CoverageStart.await(() -> storage.installedDao.count() == installed);

        broadcast(Intent.ACTION_PACKAGE_ADDED);
        runQueued("app_installed");
        CoverageStart.await(() -> storage.findLatestEvent(PKG) != null);
        assertEquals(PackageEvent.EventType.ADDED, storage.findLatestEvent(PKG).getActionType());

        install("New");
        broadcast(Intent.ACTION_PACKAGE_REPLACED);
        runQueued("app_updated");
        CoverageStart.await(() -> "New".equals(storage.appDao.dao().queryForEq("package", PKG).get(0).getLabel()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // events are ordered by time
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        runQueued("app_removed");
        CoverageStart.await(() -> storage.findLatestEvent(PKG).getActionType() == PackageEvent.EventType.REMOVED);
    }

    @Test
    public void bluetoothConnectAndTimeSetRefreshTheBluetoothTracker() throws Exception {
        BluetoothAdapter adapter = start.app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(start.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        start.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, sdk.getDiagnosticsCore().tracker.state);

        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        start.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        runQueued("time_set");
        CoverageStart.await(() -> Boolean.FALSE.equals(sdk.getDiagnosticsCore().tracker.state));
    }
}
