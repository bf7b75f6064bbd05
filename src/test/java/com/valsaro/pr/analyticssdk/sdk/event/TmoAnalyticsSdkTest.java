package com.valsaro.pr.analyticssdk.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.adobe.marketing.mobile.AdobeError;
import com.adobe.marketing.mobile.MobileCore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.exceptionhandlersdk.utils.RecordAnalytic;
import com.valsaro.pr.analyticssdk.sdk.AnalyticsUrlEncodeCallback;
import com.valsaro.pr.analyticssdk.sdk.ExperienceCloudIdCallback;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewStartModel;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.CollectorServer;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.EventCollectorTest;
import com.valsaro.pr.eventcollector.EventManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class TmoAnalyticsSdkTest {
    private static final String ADOBE_CONFIG = "{\"enabled\":true,\"environment\":\"development\",\"app_id\":\"test-app\","
            + "\"share_user_location\":false,\"share_advertising_id\":true,\"share_ip_address\":false,"
            + "\"track_lifecycle_metrics\":true,\"register_analytics_extension\":true,\"register_identity_extension\":true,"
            + "\"register_lifecycle_extension\":true,\"register_signal_extension\":true,\"register_campaign_extension\":false,"
            + "\"register_user_profile_extension\":false,"
            + "\"action_events\":[{\"event_type\":\"analytics.useraction.button_click\",\"campaign_id_required\":false,\"share_condition\":{\"enable\":false}}],"
            + "\"state_events\":[{\"event_type\":\"analytics.activity.page_view_start\",\"campaign_id_required\":false,"
            + "\"share_condition\":{\"enable\":true,\"conditions\":{\"frequency\":1,\"uuid_type\":\"view_uuid\"}}}]}";

    private CollectorServer server;
    private Application app;

    private static String jwt(long expSeconds) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        return enc.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(("{\"iss\":\"test\",\"iat\":" + System.currentTimeMillis() / 1000 + ",\"exp\":" + expSeconds + "}")
                        .getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    private JsonObject collectorConfig() {
        JsonObject queue = new JsonObject();
        queue.addProperty("name", "analytics");
        queue.addProperty("max_age", 604800000);
        queue.addProperty("max_queue_length", 500);
        queue.addProperty("endpoint", server.url());
        JsonArray queues = new JsonArray();
        queues.add(queue);
        JsonObject mapping = new JsonObject();
        mapping.addProperty("event_type_pattern", "analytics.*");
        mapping.addProperty("queue_name", "analytics");
        JsonArray mappings = new JsonArray();
        mappings.add(mapping);
        JsonObject config = new JsonObject();
        config.addProperty("envelope_size", 50);
        config.add("queues", queues);
        config.add("event_mappings", mappings);
        return config;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    private static final java.util.concurrent.ExecutorService DB = java.util.concurrent.Executors.newSingleThreadExecutor();

    /** Events in the store, counted off the main thread as Room requires. */
    private static int stored() throws Exception {
        return DB.submit(() -> EventManager.getDatabase().getEventDao().countOfAllEvents()).get();
    }

    /** The events the collector stand-in received, by event type. */
    private List<JsonObject> uploaded() {
        List<JsonObject> events = new ArrayList<>();
        for (CollectorServer.Received r : server.received()) {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            for (JsonElement e : body.getAsJsonArray("events")) events.add(e.getAsJsonObject());
        }
        return events;
    }

    private static JsonObject ofType(List<JsonObject> events, String type) {
        for (JsonObject e : events) if (type.equals(e.get("event_type").getAsString())) return e;
        throw new AssertionError("no " + type + " in " + events);
    }

    @Before
    public void setUp() throws Exception {
        server = new CollectorServer();
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Started by the system in the background (a job or receiver), not as a visible screen.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        // Requests are PoP-signed with a key from the Android keystore, read through the SDK's context provider.
        com.valsaro.popsigning.TestAndroidKeyStore.install();
        org.robolectric.Robolectric.setupContentProvider(com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider.class,
                "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectionSdk.setApplicationPackageId("com.example.app");
        ConnectionSdk.initializeSdk(app, null, jwt(System.currentTimeMillis() / 1000 + 3600));
    }

    @After
    public void tearDown() throws Exception {
        EventCollectorTest.stopCollector();
        for (String name : new String[] {"tmoAnalytics", "experienceCloudId", "context"}) {
            Field f = TmoAnalyticsSdk.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field providers = TmoAnalyticsSdk.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((HashSet<?>) providers.get(null)).clear();
        server.close();
    }

    @Test
    public void eventsBuiltWithTmoAnalyticsReachTheCollector() throws Exception {
        TmoAnalyticsSdk.initialize(app);
        EventCollector.getEventCollector(app).setConfiguraion(collectorConfig());

        TmoAnalytics.buttonClickEvent("Pay now", "footer", "billing").build();
        RecordAnalytic.recordDebugMap(RecordAnalytic.GenericEvent.SECURE_STORAGE_ERROR, Collections.singletonMap("reason", "keystore locked"));
        await(() -> stored() == 2);

        EventCollector.tickleEventCollector();
        await(() -> stored() == 0);

        List<JsonObject> events = uploaded();
        assertEquals(2, events.size());
        JsonObject click = ofType(events, "analytics.useraction.button_click").getAsJsonObject("event_data");
        assertEquals("Pay now", click.get("control_name").getAsString());
        assertEquals("footer", click.get("element_location").getAsString());
        assertEquals(app.getPackageName(), click.getAsJsonObject("software_info").get("component_id").getAsString());
        JsonObject generic = ofType(events, "analytics.useraction.generic_analytics_event").getAsJsonObject("event_data");
        String params = generic.getAsJsonArray("parameters").toString();
        assertTrue(params, params.contains("SECURE_STORAGE_ERROR") && params.contains("keystore locked"));
    }

    @Test
    public void initializeWithoutInternetPermissionIsRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        assertThrows(IllegalArgumentException.class, () -> TmoAnalyticsSdk.initialize(app));
        assertNull(TmoAnalyticsSdk.getInstance());
    }

    @Test
    public void eventsBeforeInitializeAreDropped() throws Exception {
        EventCollector.getEventCollector(app).setConfiguraion(collectorConfig());
        TmoAnalytics.buttonClickEvent("Pay now", "open_payment").build();
        Thread.sleep(300);
        assertEquals(0, stored());

        TmoAnalyticsSdk.initialize(app);
        TmoAnalytics.buttonClickEvent("Pay now", "open_payment").build();
        await(() -> stored() == 1);
    }

    @Test
    public void adobeProviderTracksConfiguredActionsAndStatesOnce() throws Exception {
        TmoAnalyticsSdk.initialize(app, ADOBE_CONFIG);
        AtomicReference<String> ecid = new AtomicReference<>();
        TmoAnalyticsSdk.getExperienceCloudId(new ExperienceCloudIdCallback() {
            @Override
            public void experienceCloudId(String id) {
                ecid.set(id);
            }

            @Override
            public void fail(AdobeError error) {
                throw new AssertionError(error.toString());
            }
        });
        assertNotNull(ecid.get());
        int before = MobileCore.getTracked().size();

        TmoAnalytics.buttonClickEvent("Pay now", "open_payment").build();
        new PageViewStartModel.Builder("Native", "billing").build();
        TmoAnalytics.alertView("Not tracked").build();

        List<MobileCore.Tracked> tracked = MobileCore.getTracked().subList(before, MobileCore.getTracked().size());
        assertEquals(2, tracked.size());
        assertEquals("action", tracked.get(0).kind);
        assertEquals("analytics.useraction.button_click", tracked.get(0).name);
        assertEquals(ecid.get(), tracked.get(0).data.get("adobe_app_event.event_data.experience_cloud_id"));
        assertEquals("state", tracked.get(1).kind);
        assertEquals("billing", tracked.get(1).name);

        TmoAnalytics.buttonClickEvent("Pay now", "open_payment").build();
        assertEquals(3, MobileCore.getTracked().size() - before);
    }

    @Test
    public void webViewUrlComesBackUnchangedWhenIdentifyIsOff() throws Exception {
        TmoAnalyticsSdk.initialize(app, ADOBE_CONFIG.replace("\"register_identity_extension\":true",
                "\"register_identity_extension\":false"));
        AtomicReference<String> url = new AtomicReference<>();
        TmoAnalyticsSdk.updateWebViewURL("https://example.com/pay", new AnalyticsUrlEncodeCallback() {
            @Override
            public void encodedUrl(String encoded) {
                url.set(encoded);
            }

            @Override
            public void fail(AdobeError error) {
                throw new AssertionError(error.toString());
            }
        });
        assertEquals("https://example.com/pay", url.get());
    }

    @Test
    public void experienceCloudIdFailsWithoutAProvider() throws Exception {
        TmoAnalyticsSdk.initialize(app);
        AtomicReference<AdobeError> failure = new AtomicReference<>();
        TmoAnalyticsSdk.getExperienceCloudId(new ExperienceCloudIdCallback() {
            @Override
            public void experienceCloudId(String id) {
                throw new AssertionError("unexpected id " + id);
            }

            @Override
            public void fail(AdobeError error) {
                failure.set(error);
            }
        });
        assertEquals(AdobeError.UNEXPECTED_ERROR, failure.get());
    }
}
