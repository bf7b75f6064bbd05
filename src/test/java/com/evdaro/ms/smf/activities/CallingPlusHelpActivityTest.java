package com.evdaro.ms.smf.activities;

import static com.evdaro.ms.smf.activities.HelpPages.assertBundled;
import static com.evdaro.ms.smf.activities.HelpPages.loadedUrl;
import static com.evdaro.ms.smf.activities.HelpPages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import androidx.preference.PreferenceFragmentCompat;
import com.evdaro.ms.smf.internal.util.NetworkValidator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ConnectivityCheckServer;

@RunWith(RobolectricTestRunner.class)
public class CallingPlusHelpActivityTest {
    private final String defaultCheckUrl = NetworkValidator.checkUrl;

    @After
    public void restoreCheckUrl() {
        NetworkValidator.checkUrl = defaultCheckUrl;
    }

    private static CallingPlusHelpActivity launch() {
        Intent intent = new Intent().setClassName(HelpPages.context(),
                "com.evdaro.ms.smf.activities.CallingPlusHelpActivity");
        CallingPlusHelpActivity activity = Robolectric.buildActivity(CallingPlusHelpActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void wifiCallingHelpShowsBundledOverviewAndUpReturnsToTopics() throws Exception {
        CallingPlusHelpActivity activity = launch();
        assertEquals("Wi-Fi Calling Help", activity.getTitle().toString());
        assertNull(HelpPages.topicList(activity).findPreference("sprint_smf_cp_overview"));

        open(activity, "sprint_smf_wfc_overview");
        String url = loadedUrl(activity);
        assertEquals("file:///android_asset/wfc_overview.html", url);
        assertBundled(url);

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(HelpPages.topicList(activity).findPreference("sprint_smf_wfc_faq"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void callingPlusPhoneOnValidatedWifiShowsHostedBoostFaq() throws Exception {
        try (ConnectivityCheckServer check = new ConnectivityCheckServer()) {
            NetworkValidator.checkUrl = check.checkUrl();
            HelpPages.callingPlusPhone();
            HelpPages.onWifi();
            HelpPages.boostSim();
            CallingPlusHelpActivity activity = launch();
            assertEquals("Calling Plus Help", activity.getTitle().toString());

            open(activity, "sprint_smf_cp_faq");
            assertEquals("https://helpdocs.example/calling_plus_faq_boost.html", loadedUrl(activity));
        }
    }

    @Test
    public void listedPhoneOnSimWithoutCallingPlusGetsWifiCallingHelp() {
        HelpPages.callingPlusPhone();
        shadowOf(HelpPages.context().getSystemService(TelephonyManager.class)).setSimOperator("310260");
        CallingPlusHelpActivity activity = launch();

        assertEquals("Wi-Fi Calling Help", activity.getTitle().toString());
        PreferenceFragmentCompat topics = HelpPages.topicList(activity);
        assertNull(topics.findPreference("sprint_smf_cp_faq"));
        assertNotNull(topics.findPreference("sprint_smf_wfc_faq"));
    }
}
