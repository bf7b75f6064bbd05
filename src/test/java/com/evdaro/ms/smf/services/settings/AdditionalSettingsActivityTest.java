package com.evdaro.ms.smf.services.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreferenceCompat;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.valsaro.ms.smf.carrierhub.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's settings screen, opened as the system's app settings link opens it. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalSettingsActivityTest {
    private Application app;
    private SharedPreferences agoop;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        agoop = app.getSharedPreferences("agoop", Context.MODE_PRIVATE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private AdditionalSettingsFragment open(String gid1) throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setGroupIdLevel1(gid1);
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        AdditionalSettingsActivity activity = Robolectric.buildActivity(AdditionalSettingsActivity.class, intent).setup().get();
        // The fragment is added on the main thread once the branding check (on Dispatchers.IO) is done.
        Fragment fragment = null;
        for (int i = 0; fragment == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.additional_settings_content);
        }
        return (AdditionalSettingsFragment) fragment;
    }

    /** Runs the analytics work to its end (the screen's KEEP drops a toggle while it runs); returns its csdk_enable. */
    private Object analyticsInput() throws Exception {
        WorkInfo info = null;
        for (int i = 0; i < 500 && (info == null || !info.getState().isFinished()); i++) {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("smf_network_analytic_work").get();
            assertEquals(1, infos.size());
            info = infos.get(0);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(info.getId().toString()).input.getKeyValueMap().get("csdk_enable");
    }

    @Test
    public void legacySprintSimShowsLocationWhoseTogglesAreStoredAndQueueAnalytics() throws Exception {
        analyticsInput();
        SwitchPreferenceCompat location = open("000001").findPreference("location");
        assertTrue(location.isVisible());
        assertTrue(location.isChecked());

        location.performClick();
        assertFalse(agoop.getBoolean("location", true));
        assertEquals(false, analyticsInput());

        location.performClick();
        assertTrue(agoop.getBoolean("location", false));
        assertEquals(true, analyticsInput());
    }

    @Test
    public void otherSimHidesLocationAndAppUsageOffIsStored() throws Exception {
        SharedPreferences smf = app.getSharedPreferences("smf", Context.MODE_PRIVATE);
        smf.edit().putString("app_usage", "true").commit();
        AdditionalSettingsFragment fragment = open("6D38");
        assertFalse(fragment.<SwitchPreferenceCompat>findPreference("location").isVisible());
        SwitchPreferenceCompat appUsage = fragment.findPreference("app_usage");
        assertTrue(appUsage.isChecked());
        assertEquals("false", smf.getString("first_app_usage", null));

        appUsage.performClick();
        assertEquals("false", smf.getString("app_usage", null));
    }
}
