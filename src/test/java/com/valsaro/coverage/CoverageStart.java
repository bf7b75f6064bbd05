package com.valsaro.coverage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;
import app.component.AppComponentHolder;
import app.flush.FlushManager;
import com.evdaro.ms.smf.services.CarrierPermissionsActivity;
import com.evdaro.ms.smf.services.networkconnectivity.CoverageSdkController;
import com.google.android.gms.common.wrappers.Wrappers;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.ms.smf.carrierhub.R;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.popsigning.TestAndroidKeyStore;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.EventCollectorTest;
import com.valsaro.pr.eventcollector.EventManager;
import com.valsaro.commonssdk.ntp.NetworkTime;
import dat.DatStorage;
import issueassist.IssueAssistCore;
import toggle.CleanupRegistry;
import net.valleno.PermissionUtils;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;
import prefs.PrefHolder;
import server.DatTokenServer;

/**
 * Starts the coverage SDK the way a user does: a carrier SIM, READ_PHONE_STATE granted, the DAT token stand-in,
 * then the consent screen's location switch, whose network analytics work starts the SDK.
 */
public final class CoverageStart implements AutoCloseable {
    public final Application app = ApplicationProvider.getApplicationContext();
    public final DatTokenServer tokens = new DatTokenServer();

    public CoverageStart() throws Exception {
        // The start's own analytics work ends first (no carrier SIM yet, so it starts nothing).
        await(() -> WorkManager.getInstance(app).getWorkInfosForUniqueWork("smf_network_analytic_work").get()
                .get(0).getState().isFinished());
        TestAndroidKeyStore.install();
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        forget(EnvironmentSdkImpl.class, "mPref");
        DatSdkAgentImpl.instance = null;
        DatStorage.instance = null;
        KeyAgentImpl.instance = null;
        NetworkTime.instance = null;
        PermissionUtils.instance = null;
        AppComponentHolder.instance = null;
        FlushManager.storage = null;
        FlushManager.jobConfig = null;
        CleanupRegistry.getInstance().active = true;
        CoverageSdkController.instance = null;
        // Play services reads the manifest's version once per process, through the package manager of the first
        // context it gets; an earlier test's SDK thread may have read it during that test's teardown and found none.
        ReflectionHelpers.setStaticField(Wrappers.class, "zza", new Wrappers());
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.gms.common.internal.zzag"), "zzb", false);
        // IssueAssist as an earlier test's SDK left it, bound to that test's application.
        forget(IssueAssistCore.class, "instance");
        IssueAssistCore.initialized = false;
        // The diagnostics configuration an earlier test loaded, listening on that test's bus.
        forget(DeviceDiagnosticConfiguration.class, "deviceDiagnosticConfiguration");
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(DeviceDiagnosticConfiguration.class, "CACHE")).clear();
        // Left by earlier tests in this JVM: a collector, its database and configuration, held sending, a DAT.
        EventCollectorTest.forgetCollector();
        app.getSharedPreferences(PrefHolder.NAME, Context.MODE_PRIVATE).edit()
                .putString(EnvironmentSdkImpl.HOST_OVERRIDE, tokens.hostUrl()).commit();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("310260");
    }

    /**
     * Opens the consent screen with location off and switches it on; returns once the SDK is set up, including the
     * IssueAssist start that the diagnostics toggle runs on the SDK's own thread (else it may come after close()).
     */
    public CoverageSDK start() throws Exception {
        app.getSharedPreferences("agoop", Context.MODE_PRIVATE).edit().putBoolean("location", false).commit();
        Activity consent = Robolectric.buildActivity(CarrierPermissionsActivity.class,
                new Intent(app, CarrierPermissionsActivity.class)).setup().get();
        consent.findViewById(R.id.location_permission_enable).performClick();
        CoverageSdkController controller = CoverageSdkController.getInstance(app);
        await(() -> CoverageSDK.isInitialized() && controller.coverageSdk != null && EventCollector.instance != null
                && controller.coverageSdk.getEventCollector() != null && IssueAssistCore.initialized);
        return controller.coverageSdk;
    }

    /** The collector sends at once only from the background, over a Wi-Fi transport at home. */
    public void backgroundOnWifi() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** Waits for work on other threads, running the main looper meanwhile (the diagnostics' Wi-Fi test alone waits 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void forget(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    public void close() throws Exception {
        CoverageSdkController controller = CoverageSdkController.getInstance(app);
        if (controller.coverageSdk != null && CoverageSDK.isInitialized()) controller.coverageSdk.destroy();
        CoverageSdkController.instance = null;
        EventManager manager = EventManager.getInstance();
        if (manager != null) manager.terminate();
        EventManager.instance = null;
        EventCollector.instance = null;
        ConnectionSdk.instance = null;
        if (DatSdkAgentImpl.instance != null) DatSdkAgentImpl.instance.disconnect();
        tokens.close();
        forget(EnvironmentSdkImpl.class, "mPref");
    }
}
