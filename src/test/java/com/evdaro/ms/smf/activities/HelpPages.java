package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.test.core.app.ApplicationProvider;
import com.valsaro.ms.smf.carrierhub.R;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Shared set-up of the help screens' tests: network, SIM and waiting for the WebView. */
final class HelpPages {
    private HelpPages() {
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The active network reports Wi-Fi; whether it validates depends on NetworkValidator.checkUrl. */
    static void onWifi() {
        ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static void boostSim() {
        shadowOf(context().getSystemService(TelephonyManager.class)).setGroupIdLevel1("6230");
    }

    /** A phone listed in sprint_smf_cp_models on a SIM whose home network offers Calling Plus. */
    static void callingPlusPhone() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("CP-100");
        shadowOf(context().getSystemService(TelephonyManager.class)).setSimOperator("310120");
    }

    static PreferenceFragmentCompat topicList(FragmentActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.sprint_smf_main_content);
    }

    static void open(FragmentActivity activity, String key) {
        topicList(activity).findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the content page's network check (on the IO dispatcher) and returns the URL loaded. */
    static String loadedUrl(FragmentActivity activity) throws InterruptedException {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.sprint_smf_main_content);
        WebView webView = page.requireView().findViewById(R.id.webView);
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null) {
                return url;
            }
            Thread.sleep(10);
        }
        fail("no page was loaded");
        return null;
    }

    /** A bundled page exists and is a readable HTML page. */
    static void assertBundled(String url) throws Exception {
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        try (InputStream in = context().getAssets().open(url.substring(prefix.length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
        }
    }
}
