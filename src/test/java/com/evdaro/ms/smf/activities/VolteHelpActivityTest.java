package com.evdaro.ms.smf.activities;

import static com.evdaro.ms.smf.activities.HelpPages.assertBundled;
import static com.evdaro.ms.smf.activities.HelpPages.loadedUrl;
import static com.evdaro.ms.smf.activities.HelpPages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.evdaro.ms.smf.internal.util.NetworkValidator;
import com.valsaro.ms.smf.carrierhub.R;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ConnectivityCheckServer;

@RunWith(RobolectricTestRunner.class)
public class VolteHelpActivityTest {
    private final String defaultCheckUrl = NetworkValidator.checkUrl;

    @After
    public void restoreCheckUrl() {
        NetworkValidator.checkUrl = defaultCheckUrl;
    }

    private static VolteHelpActivity launch() {
        Intent intent = new Intent().setClassName(HelpPages.context(),
                "com.evdaro.ms.smf.activities.VolteHelpActivity");
        return Robolectric.buildActivity(VolteHelpActivity.class, intent).setup().get();
    }

    @Test
    public void offlineShowsBundledVolteFaqAndBackReturnsToTheList() throws Exception {
        VolteHelpActivity activity = launch();
        assertEquals("HD Voice and Wi-Fi Calling Help", activity.getTitle().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        open(activity, "sprint_smf_volte_faq");
        assertEquals("HD Voice FAQ", activity.getTitle().toString());
        String url = loadedUrl(activity);
        assertEquals("file:///android_asset/volte_faq.html", url);
        assertBundled(url);

        // Leaving the page brings the FAQ list back under the screen's own title.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.sprint_smf_main_content)
                instanceof VolteHelpActivity.FaqPreferenceFragment);
        assertEquals("HD Voice and Wi-Fi Calling Help", activity.getTitle().toString());
    }

    @Test
    public void validatedWifiShowsHostedBoostPage() throws Exception {
        try (ConnectivityCheckServer check = new ConnectivityCheckServer()) {
            NetworkValidator.checkUrl = check.checkUrl();
            HelpPages.onWifi();
            HelpPages.boostSim();
            VolteHelpActivity activity = launch();

            open(activity, "sprint_smf_wfc_faq");
            assertEquals("Wi-Fi Calling FAQ", activity.getTitle().toString());
            assertEquals("https://faq-host.example/wfc_faq_boost.html", loadedUrl(activity));
            assertEquals(1, check.hits());
        }
    }

    @Test
    public void wifiThatFailsTheCheckFallsBackToTheBundledPage() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetworkValidator.checkUrl = "http://127.0.0.1:" + closedPort + "/generate_204";
        HelpPages.onWifi();
        VolteHelpActivity activity = launch();

        open(activity, "sprint_smf_wfc_faq");
        String url = loadedUrl(activity);
        assertEquals("file:///android_asset/wfc_faq.html", url);
        assertBundled(url);
    }
}
