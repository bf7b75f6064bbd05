package com.evdaro.ms.smf.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.evdaro.ms.smf.services.networkconnectivity.NetworkAnalyticsWork;
import com.evdaro.ms.smf.services.receiver.AltUiListener;
import com.valsaro.ms.smf.carrierhub.R;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The consent screen ("alt UI"), the delayed work that opens it after boot, and the receiver that opens it. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPermissionsActivityTest {
    private static final List<String> LOCATION = Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private Application app;
    private SharedPreferences agoop;
    private SharedPreferences smf;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        agoop = app.getSharedPreferences("agoop", Context.MODE_PRIVATE);
        smf = app.getSharedPreferences("smf", Context.MODE_PRIVATE);
    }

    private Activity open(Intent intent) {
        return Robolectric.buildActivity(CarrierPermissionsActivity.class, intent).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private WorkInfo analytics() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("smf_network_analytic_work").get();
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    @Test
    public void workOpensTheScreenUntilItHasBeenShown() throws Exception {
        OneTimeWorkRequest run = OneTimeWorkRequest.from(CarrierPermissionsWork.class);
        WorkManager.getInstance(app).enqueue(run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(run.getId()).get().getState());
        Intent started = nextStarted();
        assertEquals(CarrierPermissionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NEW_CLEAR, started.getFlags() & NEW_CLEAR);

        open(started);
        assertNotEquals(0L, PreferenceStore.Companion.getInstance(app).getLocationAccept());
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(CarrierPermissionsWork.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void turningLocationOnAndAcceptingReturnsOkWithLocationGranted() throws Exception {
        agoop.edit().putBoolean("location", false).commit();
        smf.edit().putString("first_app_usage", "false").putString("app_usage", "false").commit();
        Activity activity = open(new Intent(app, CarrierPermissionsActivity.class));
        TextView location = activity.findViewById(R.id.location_permission_enable);
        TextView appUsage = activity.findViewById(R.id.app_usage_enable);
        assertFalse(((android.widget.Checkable) location).isChecked());
        assertFalse(((android.widget.Checkable) appUsage).isChecked());
        String startAnalytics = analytics().getId().toString();

        location.performClick();
        assertTrue(agoop.getBoolean("location", false));
        WorkInfo rerun = analytics();
        assertNotEquals(startAnalytics, rerun.getId().toString());
        assertEquals(true, WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(rerun.getId().toString()).input.getKeyValueMap().get("csdk_enable"));

        activity.findViewById(R.id.accept).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("location_enabled", false));
        assertEquals(LOCATION, result.getStringArrayListExtra("granted_permissions_list"));
        assertEquals(Arrays.asList(Manifest.permission.PACKAGE_USAGE_STATS),
                result.getStringArrayListExtra("revoked_permissions_list"));
    }

    @Test
    public void aToggleReplacesAnAnalyticsRunStillPendingWithTheOlderChoice() throws Exception {
        agoop.edit().putBoolean("location", false).commit();
        Activity activity = open(new Intent(app, CarrierPermissionsActivity.class));
        WorkManager.getInstance(app).enqueueUniqueWork("smf_network_analytic_work", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(NetworkAnalyticsWork.class).setInitialDelay(1, TimeUnit.HOURS)
                        .setInputData(new Data.Builder().putBoolean("csdk_enable", false).build()).build());

        activity.findViewById(R.id.location_permission_enable).performClick();
        assertEquals(true, WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(analytics().getId().toString()).input.getKeyValueMap().get("csdk_enable"));
    }

    @Test
    public void acceptWithLocationOffIsCanceledEvenWithAppUsageOn() {
        agoop.edit().putBoolean("location", false).commit();
        Activity activity = open(new Intent(app, CarrierPermissionsActivity.class));
        activity.findViewById(R.id.accept).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList(Manifest.permission.PACKAGE_USAGE_STATS),
                result.getStringArrayListExtra("granted_permissions_list"));
        assertEquals(LOCATION, result.getStringArrayListExtra("revoked_permissions_list"));
    }

    @Test
    public void backReturns10WithTheSwitchesAsTheyStand() {
        // First visit: app usage defaults to on and is stored; location is on unless turned off.
        Activity activity = open(new Intent(app, CarrierPermissionsActivity.class));
        assertEquals("true", smf.getString("app_usage", null));
        assertEquals("false", smf.getString("first_app_usage", null));
        activity.findViewById(R.id.location_permission_enable).performClick();
        activity.findViewById(R.id.app_usage_enable).performClick();
        assertEquals("false", smf.getString("app_usage", null));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(10, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.getBooleanExtra("location_enabled", true));
        assertNull(result.getStringArrayListExtra("granted_permissions_list"));
        assertTrue(result.getStringArrayListExtra("revoked_permissions_list").containsAll(LOCATION));
        assertTrue(result.getStringArrayListExtra("revoked_permissions_list").contains(Manifest.permission.PACKAGE_USAGE_STATS));
    }

    @Test
    public void altUiBroadcastOpensTheScreenWithBothSwitchesOnlyBeforeItWasShown() {
        app.sendBroadcast(new Intent().setClass(app, AltUiListener.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        assertEquals(CarrierPermissionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NEW_CLEAR, started.getFlags() & NEW_CLEAR);
        assertNull(started.getStringExtra("smf_alt_ui_option"));

        Activity activity = open(started);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_usage_layout).getVisibility());

        app.sendBroadcast(new Intent().setClass(app, AltUiListener.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void locationOnlyOptionHidesAppUsageAndKeepsItsFirstVisitDefault() {
        Activity activity = open(new Intent(app, CarrierPermissionsActivity.class)
                .putExtra("smf_alt_ui_option", "location_alt_ui"));
        assertEquals(View.GONE, activity.findViewById(R.id.app_usage_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.location_layout).getVisibility());
        assertNull(smf.getString("first_app_usage", null));

        Activity appUsageOnly = open(new Intent(app, CarrierPermissionsActivity.class)
                .putExtra("smf_alt_ui_option", "app_usage_alt_ui"));
        assertEquals(View.GONE, appUsageOnly.findViewById(R.id.location_layout).getVisibility());
        assertEquals("false", smf.getString("first_app_usage", null));
    }

    @Test
    public void anotherAppStartsTheScreenForAResultWithItsOptionAndGetsTheListsBack() throws Exception {
        ComponentName screen = new ComponentName("com.valsaro.ms.smf.carrierhub", CarrierPermissionsActivity.class.getName());
        // Other apps can start only exported components; the receiver that opens the screen is theirs to call too.
        assertTrue(app.getPackageManager().getActivityInfo(screen, 0).exported);
        assertTrue(app.getPackageManager().getReceiverInfo(new ComponentName(app, AltUiListener.class), 0).exported);
        agoop.edit().putBoolean("location", false).commit();
        smf.edit().putString("first_app_usage", "false").putString("app_usage", "false").commit();
        ActivityController<CarrierPermissionsActivity> launch = Robolectric.buildActivity(CarrierPermissionsActivity.class,
                new Intent().setComponent(screen).putExtra("smf_alt_ui_option", "location_alt_ui"));
        shadowOf(launch.get()).setCallingPackage("com.example.carrier");
        Activity activity = launch.setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.app_usage_layout).getVisibility());

        activity.findViewById(R.id.location_permission_enable).performClick();
        activity.findViewById(R.id.accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(LOCATION, result.getStringArrayListExtra("granted_permissions_list"));
        assertEquals(Arrays.asList(Manifest.permission.PACKAGE_USAGE_STATS), result.getStringArrayListExtra("revoked_permissions_list"));
    }

    @Test
    public void metroSimGetsItsOwnBranding() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setGroupIdLevel1("6D38");
        Activity activity = open(new Intent(app, CarrierPermissionsActivity.class));
        String description = ((TextView) activity.findViewById(R.id.permission_description)).getText().toString();
        assertTrue(description, description.startsWith(app.getString(R.string.metro) + " uses"));
        assertTrue(((TextView) activity.findViewById(R.id.location_description)).getText().toString()
                .contains(app.getString(R.string.purple)));
    }
}
