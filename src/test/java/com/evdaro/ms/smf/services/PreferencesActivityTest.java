package com.evdaro.ms.smf.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.test.core.app.ApplicationProvider;
import app.prefs.PreferenceStore;
import com.valsaro.ms.smf.carrierhub.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** The intent BootReceiver sends for the dialer code *#*#763#*#*. */
    private PreferencesActivity launch() {
        Intent intent = new Intent(context, PreferencesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
    }

    private static PreferenceFragmentCompat shown(PreferencesActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertNotNull(fragment);
        return (PreferenceFragmentCompat) fragment;
    }

    private static PreferenceFragmentCompat open(PreferencesActivity activity, String header) {
        PreferenceFragmentCompat headers = shown(activity);
        Preference preference = headers.findPreference(header);
        assertTrue(headers.onPreferenceTreeClick(preference));
        return shown(activity);
    }

    @Test
    public void environmentScreenSwitchesServerHostsAndBackRestoresTitle() {
        PreferencesActivity activity = launch();
        assertTrue(shown(activity) instanceof PreferencesActivity.HeaderFragment);

        PreferenceFragmentCompat environment = open(activity, "environment");
        assertTrue(environment instanceof PreferencesActivity.EnvironmentFragment);
        assertEquals(context.getString(R.string.prefs_environment), activity.getTitle().toString());
        ListPreference smf = environment.findPreference("smf_address");
        ListPreference deg = environment.findPreference("deg_address");
        assertEquals("0", smf.getValue());
        assertEquals("0", deg.getValue());

        // Picking "Stage 3" and the staging DEG host the way the list dialog does.
        assertTrue(smf.callChangeListener("3"));
        smf.setValue("3");
        assertTrue(deg.callChangeListener("1"));
        deg.setValue("1");
        PreferenceStore store = PreferenceStore.Companion.getInstance(context);
        assertEquals("https://stage3.host-one.example", store.getServerUrl());
        assertEquals("https://stage3.host-one.example", store.getPushServerUrl());
        assertEquals("https://deg-staging.example/smf", store.getDegHostname());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shown(activity) instanceof PreferencesActivity.HeaderFragment);
        assertEquals(context.getString(R.string.app_name), activity.getTitle().toString());

        // A fresh screen preselects the entries of the configured hosts.
        PreferenceFragmentCompat reopened = open(launch(), "environment");
        assertEquals("3", ((ListPreference) reopened.findPreference("smf_address")).getValue());
        assertEquals("1", ((ListPreference) reopened.findPreference("deg_address")).getValue());
    }

    @Test
    public void valueThatIsNotAnIndexLeavesTheHostsAlone() {
        PreferenceFragmentCompat environment = open(launch(), "environment");
        ListPreference smf = environment.findPreference("smf_address");
        assertTrue(smf.callChangeListener("5"));
        assertTrue(smf.callChangeListener("staging"));
        assertTrue(((ListPreference) environment.findPreference("deg_address")).callChangeListener("x"));

        PreferenceStore store = PreferenceStore.Companion.getInstance(context);
        assertEquals("https://dev.host-one.example", store.getServerUrl());
        assertEquals("https://gateway.host-two.example/svc", store.getDegHostname());
    }

    @Test
    public void appInfoShowsCarrierPrivilegeAndSimOtaSupport() throws InterruptedException {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setHasCarrierPrivileges(true);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);

        PreferenceFragmentCompat appInfo = open(launch(), "app_info");
        assertTrue(appInfo instanceof PreferencesActivity.AppInfoFragment);
        assertEquals("Yes", appInfo.findPreference("carrier_privileged").getSummary().toString());
        Preference simOta = appInfo.findPreference("sim_ota_supported");
        for (int i = 0; i < 200 && simOta.getSummary() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Yes", String.valueOf(simOta.getSummary()));

        shadowOf(telephony).setHasCarrierPrivileges(false);
        appInfo = open(launch(), "app_info");
        assertEquals("No", appInfo.findPreference("carrier_privileged").getSummary().toString());
    }
}
