package com.evdaro.ms.smf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationReceiverTest {
    private static final String CLIENT = "com.evdaro.ms.smf";
    private static final String[] ACTIVITIES = {"VolteHelpActivity", "CallingPlusHelpActivity",
            "CallingPlusQuickStartActivity", "VowifiEnablement", "OAuthAuthorize", "PermissionsActivity"};

    private Context context;
    private PackageManager pm;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        pm = context.getPackageManager();
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(direct), true));
        setTrustedClient(null);
    }

    @After
    public void tearDown() throws Exception {
        setTrustedClient(null);
        WorkManagerImpl.getInstance(context).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
    }

    /** The vendor key cannot be held by a test: seed the state the signature check leaves after finding a preloaded signed client. */
    private static void setTrustedClient(String pkg) throws Exception {
        Field cached = PackageSignatureUtil.class.getDeclaredField("preloadedClientPackage");
        cached.setAccessible(true);
        cached.set(null, pkg);
    }

    private void installClient(boolean preloaded) {
        PackageInfo info = new PackageInfo();
        info.packageName = CLIENT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CLIENT;
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = preloaded ? ApplicationInfo.FLAG_SYSTEM : 0;
        Signature foreign = new Signature("308201a1deadbeef");
        info.signatures = new Signature[] {foreign};
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(new Signature[] {foreign});
        shadowOf(pm).installPackage(info);
    }

    /** Resolves the broadcast through the manifest as the system does and hands it to the receiver found. */
    private void deliver(Intent intent) throws Exception {
        intent.setPackage(context.getPackageName());
        BroadcastReceiver receiver = null;
        for (ResolveInfo info : pm.queryBroadcastReceivers(intent, 0)) {
            if (info.activityInfo.name.equals(ConfigurationReceiver.class.getName())) {
                receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
            }
        }
        assertNotNull("no manifest receiver for " + intent, receiver);
        receiver.onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStates(int expected) {
        for (String name : ACTIVITIES) {
            ComponentName component = new ComponentName(context.getPackageName(), "com.evdaro.ms.smf.activities." + name);
            assertEquals(name, expected, pm.getComponentEnabledSetting(component));
        }
    }

    private List<WorkInfo> configWork() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("smf_config_work").get();
    }

    private void setAll(int state) {
        for (String name : ACTIVITIES) {
            pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(),
                    "com.evdaro.ms.smf.activities." + name), state, PackageManager.DONT_KILL_APP);
        }
    }

    @Test
    public void bootWithoutFrameworkClientEnablesTheClientActivities() throws Exception {
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<WorkInfo> work = configWork();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        assertStates(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Test
    public void clientWithForeignSignatureDoesNotCount() throws Exception {
        installClient(true);

        deliver(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        assertEquals(WorkInfo.State.SUCCEEDED, configWork().get(0).getState());
        assertStates(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Test
    public void signedFrameworkClientDisablesTheClientActivities() throws Exception {
        installClient(true);
        setTrustedClient(CLIENT);
        setAll(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertStates(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Test
    public void removingTheFrameworkClientEnablesThemAgainButOtherRemovalsDoNothing() throws Exception {
        // Left disabled by an earlier run while the client was installed; the client is now gone.
        setAll(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        deliver(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.other")));
        assertTrue(configWork().isEmpty());
        assertStates(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        deliver(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + CLIENT)));
        assertEquals(WorkInfo.State.SUCCEEDED, configWork().get(0).getState());
        assertStates(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }
}
