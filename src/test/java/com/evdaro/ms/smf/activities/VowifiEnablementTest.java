package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import app.prefs.PreferenceStore;
import app.prefs.SmfClient;
import app.prefs.SmfRequestProcessor;
import com.evdaro.ms.smf.services.ExternalServiceTest;
import com.valsaro.ms.smf.carrierhub.R;
import com.valsaro.popsigning.TestAndroidKeyStore;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;
import server.SmfServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExternalServiceTest.SimCardShadow.class)
public class VowifiEnablementTest {
    private Context context;
    private SmfServer server;

    @Before
    public void setUp() throws Exception {
        TestAndroidKeyStore.install();
        context = ApplicationProvider.getApplicationContext();
        SmfRequestProcessor.MessageDispatcher.setInstance(null);
        SmfClient.instance = null;
        server = new SmfServer();
        server.clients.put("client-1", "secret-1");
        server.users.put("ann", "pw");
        server.userScopes.put("ann", Set.of("access_deg_info"));
        server.users.put("bob", "pw");
        server.degApps.put("VoWiFi", new HashMap<>(Map.of("version", "3")));
        PreferenceStore prefs = PreferenceStore.Companion.getInstance(context);
        prefs.putString("smf", "server_url", server.baseUrl());
        prefs.putString("deg", "deg_sc_hostname", server.degUrl());
        ShadowTelephonyManager sim = shadowOf(context.getSystemService(TelephonyManager.class));
        sim.setLine1Number("9135550100");
        sim.setSubscriberId("310120123456789");
        sim.setImei("356938035643809");
        sim.setIccAuthentication(server.usimAnswer());
        shadowOf((Application) context).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The calling app's token, signed in through the SMF service. */
    private String signIn(String user) {
        SmfClient client = SmfClient.getInstance(context);
        Message msg = client.obtainMessage(1);
        Bundle data = new Bundle();
        data.putInt("smf_transaction_id", 0);
        data.putString("smf_oauth_client_id", "client-1");
        data.putString("smf_oauth_client_secret", "secret-1");
        data.putString("smf_oauth_grant_type", "password");
        data.putString("smf_oauth_username", user);
        data.putString("smf_oauth_password", "pw");
        msg.setData(data);
        return client.sendRequest(msg).toString();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static WebView page(VowifiEnablement screen) {
        return screen.findViewById(R.id.sprint_smf_vowifi_webview);
    }

    /** Started for a result by another app; runs until it finishes or its address page has loaded a URL. */
    private VowifiEnablement open(String token) throws InterruptedException {
        Intent intent = new Intent().setClassName(context, VowifiEnablement.class.getName());
        if (token != null) intent.putExtra("smf_oauth_token", token);
        ActivityController<VowifiEnablement> controller = Robolectric.buildActivity(VowifiEnablement.class, intent);
        shadowOf(controller.get()).setCallingPackage("com.example.caller");
        VowifiEnablement screen = controller.setup().get();
        runUntil(() -> screen.isFinishing() || page(screen) != null && shadowOf(page(screen)).getLastLoadedUrl() != null);
        return screen;
    }

    private static VowifiWebFragment.JavascriptBridge bridge(VowifiEnablement screen) {
        return (VowifiWebFragment.JavascriptBridge) shadowOf(page(screen)).getJavascriptInterface("WiFiCallingWebViewController");
    }

    @Test
    public void callerWithoutTokenOrScopeIsRefused() throws Exception {
        VowifiEnablement noToken = open(null);
        assertTrue(noToken.isFinishing());
        assertEquals(103, shadowOf(noToken).getResultCode());

        VowifiEnablement noScope = open(signIn("bob"));
        assertTrue(noScope.isFinishing());
        assertEquals(104, shadowOf(noScope).getResultCode());
        assertNull(shadowOf(noScope).getResultIntent());
        assertTrue(server.requestsTo("/deg").isEmpty());
    }

    @Test
    public void addressPageFromTheEntitlementSavesAndReturnsTheNewStatus() throws Exception {
        VowifiEnablement screen = open(signIn("ann"));
        String url = shadowOf(page(screen)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/vowifi/e911?flow="));

        // The page's form, as the user sends it.
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write("street=6200+Sprint+Pkwy&city=Overland+Park&state=KS&zip=66251&terms=accepted".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        bridge(screen).phoneServicesAccountStatusChanged();
        runUntil(screen::isFinishing);
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("smf_vowifi_status", -9));
    }

    @Test
    public void cancelAndLoadErrorEndTheScreen() throws Exception {
        String token = signIn("ann");
        VowifiEnablement cancelled = open(token);
        bridge(cancelled).cancelButtonPressed();
        assertTrue(cancelled.isFinishing());
        assertEquals(101, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());

        VowifiEnablement failed = open(token);
        WebView web = page(failed);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        assertTrue(failed.isFinishing());
        assertEquals(102, shadowOf(failed).getResultCode());
    }
}
