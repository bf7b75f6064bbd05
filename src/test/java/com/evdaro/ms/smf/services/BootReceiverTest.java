package com.evdaro.ms.smf.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.prefs.PreferenceStore;
import app.prefs.SmfClient;
import app.provider.DegProvider;
import com.evdaro.ms.smf.services.boostshield.BoostShieldWork;
import com.valsaro.popsigning.ProxyHelper;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/** The app's start: the application's own work and configuration alarm, and the system broadcasts BootReceiver takes. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        SmfClient.instance = null;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<WorkInfo> unique(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    private List<WorkInfo> tagged(Class<?> worker) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    @Test
    public void startRunsTheNetworkAnalyticsWorkOnce() throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = unique("smf_network_analytic_work");
            return infos.size() == 1 && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
        });
    }

    @Test
    public void aNewDegConfigurationSetsTheExpiryAlarmThatRunsAHardDegradationCheck() throws Exception {
        DegProvider provider = (DegProvider) app.getSystemService("smf_deg_provider");
        provider.onConfigurationUpdated("svc", 1_000_000L, 60L);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(1_060_000L, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.evdaro.ms.smf.services.action.ALARM_CONFIG_EXPIRED", fired.getAction());

        provider.onConfigurationUpdated("svc", 2_000_000L, 60L);
        assertEquals(1, alarms.getScheduledAlarms().size());

        int before = tagged(DegWork.class).size();
        send(fired);
        assertEquals(before + 1, tagged(DegWork.class).size());
    }

    @Test
    public void bootSchedulesRegistrationDegradationCheckConsentPromptAndBoostShieldOffer() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperator("310120");
        shadowOf(telephony).setGroupIdLevel1("000002");
        shadowOf(telephony).setSubscriberId("310120123456789");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        int degBefore = tagged(DegWork.class).size();

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(WorkInfo.State.ENQUEUED, unique("smf_recurring_registration").get(0).getState());
        assertEquals(degBefore + 1, tagged(DegWork.class).size());
        assertEquals(WorkInfo.State.ENQUEUED, unique("smf_carrier_permission_work").get(0).getState());
        await(() -> !unique("boost_shield_work_tag").isEmpty());
        WorkInfo offer = unique("boost_shield_work_tag").get(0);
        assertTrue(offer.getTags().contains(BoostShieldWork.class.getName()));
        assertEquals(WorkInfo.State.ENQUEUED, offer.getState());
    }

    /** Robolectric matches no manifest filter that has a data element, so these go to the receiver as the system hands them on. */
    private void deliver(Intent intent) {
        new BootReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secretCode763OpensThePreferences() {
        deliver(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://763")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        deliver(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://764")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewDefaultSubscriptionReschedulesRegistrationAndClearsTheCachedValues() throws Exception {
        PreferenceStore store = PreferenceStore.Companion.getInstance(app);
        store.putString("caching", "xp", "cached");
        store.setSubId("sub-1");
        Intent changed = new Intent("android.telephony.action.DEFAULT_SUBSCRIPTION_CHANGED")
                .putExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, 2)
                .putExtra(SubscriptionManager.EXTRA_SLOT_INDEX, 1);

        send(changed);
        List<WorkInfo> registration = unique("smf_registration");
        assertEquals(WorkInfo.State.ENQUEUED, registration.get(0).getState());
        assertEquals("", store.getString("caching", "xp"));
        assertEquals("", store.getString("caching", "sub_id"));

        // The same subscription again changes nothing.
        store.putString("caching", "xp", "cached");
        send(changed);
        assertEquals(registration.get(0).getId(), unique("smf_registration").get(0).getId());
        assertEquals("cached", store.getString("caching", "xp"));
    }

    @Test
    public void aLoadedSimRegistersAgainOnlyWellAfterBoot() throws Exception {
        Intent loaded = new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED");
        send(loaded);
        assertTrue(unique("smf_registration").isEmpty());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        send(loaded);
        assertEquals(1, unique("smf_registration").size());
    }

    @Test
    public void removingTheLockPackageClearsTheGlobalProxy() {
        PreferenceStore.Companion.getInstance(app).putString("con", "lock_package", "com.example.lock");
        assertTrue(ProxyHelper.setGlobalProxy(app, ProxyInfo.buildDirectProxy("proxy.example", 3128)));

        deliver(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.other")));
        assertNotNull(ProxyHelper.getCurrentProxy(app));

        deliver(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.lock")));
        assertNull(ProxyHelper.getCurrentProxy(app));
        assertEquals("", Settings.Global.getString(app.getContentResolver(), "global_http_proxy_host"));
    }
}
