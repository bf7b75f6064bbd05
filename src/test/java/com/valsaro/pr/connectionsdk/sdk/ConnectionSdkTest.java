package com.valsaro.pr.connectionsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;

import com.valsaro.pr.connectionsdk.sdk.util.Backoff;
import com.valsaro.pr.eventcollector.CollectorServer;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.EventManager;
import com.valsaro.pr.eventcollector.jobs.TickleEventManagerJob;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ConnectionSdkTest {
    private CollectorServer server;
    private String dat;

    private static String jwt(String payloadJson) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        return enc.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    private static String jwtExpiringAt(long expSeconds) {
        return jwt("{\"iss\":\"test\",\"iat\":" + System.currentTimeMillis() / 1000 + ",\"exp\":" + expSeconds + "}");
    }

    @Before
    public void setUp() throws Exception {
        server = new CollectorServer();
        Context context = ApplicationProvider.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        dat = jwtExpiringAt(System.currentTimeMillis() / 1000 + 3600);
        // Requests are PoP-signed with a key from the Android keystore, read through the SDK's context provider.
        com.valsaro.popsigning.TestAndroidKeyStore.install();
        org.robolectric.Robolectric.setupContentProvider(com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider.class,
                "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectionSdk.setApplicationPackageId("com.example.app");
        ConnectionSdk.initializeSdk(context, null, dat);
    }

    @After
    public void tearDown() {
        EventManager manager = EventManager.getInstance();
        if (manager != null) {
            manager.terminate();
            manager.jobQueue.add(new TickleEventManagerJob());
            EventManager.getDatabase().close();
        }
        EventManager.instance = null;
        EventManager.database = null;
        EventManager.config = null;
        EventCollector.instance = null;
        EventCollector.eventManager = null;
        ConnectionSdk.instance = null;
        ConnectionSdk.datString = null;
        server.close();
    }

    /** Runs the request on a worker thread, as IOManager does; the main thread may not block on it. */
    private static NetworkResponse onWorker(NetworkCallable callable) throws Exception {
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return worker.submit(() -> (NetworkResponse) callable.call()).get();
        } finally {
            worker.shutdown();
        }
    }

    private NetworkCallable post(String url, int retries) {
        return new AnalyticSecureNetworkCallable().setUrl(url).setRequestMethod(HttpMethods.POST)
                .setPayload("{\"n\":1}").setBackoff(new Backoff(retries, 0.5));
    }

    @Test
    public void requestReachesServerWithSecureHeadersAndRetriesOnceOnFailure() throws Exception {
        server.failNext(1, 503);

        NetworkResponse response = onWorker(post(server.url(), 1));

        assertTrue(response.isSuccess());
        assertEquals(1, server.received().size());
        CollectorServer.Received received = server.received().get(0);
        assertEquals(dat, received.headers.getFirst("X-Dat"));
        assertNotNull(received.headers.getFirst("X-Authorization"));
        assertEquals("com.example.app", received.headers.getFirst("x-tmo-client-name"));
        assertEquals("{\"n\":1}", received.body);
    }

    @Test
    public void failureAfterLastRetryIsReturnedWithItsStatus() throws Exception {
        server.failNext(2, 503);

        NetworkResponse response = onWorker(post(server.url(), 1));

        assertFalse(response.isSuccess());
        assertEquals(503, response.getHttpReturnCode());
        assertEquals(0, server.received().size());
    }

    @Test
    public void theRetryCountSetOnTheCallIsUsed() throws Exception {
        server.failNext(1, 503);

        NetworkResponse response = onWorker(new AnalyticSecureNetworkCallable().setUrl(server.url())
                .setRequestMethod(HttpMethods.POST).setPayload("{\"n\":1}").setNumberOfRetries(1));

        assertTrue(response.isSuccess());
    }

    @Test
    public void queryParametersAreSortedAndEscaped() throws Exception {
        NetworkCallable callable = post(server.url() + "?b=2&a=x y", 0);

        assertTrue(onWorker(callable).isSuccess());
        assertEquals(server.url() + "?a=x%20y&b=2", callable.url);
    }

    @Test
    public void datValidityFollowsTheJwtExpiryAndRejectsBrokenTokens() {
        assertTrue(ConnectionSdk.hasValidDat());
        ConnectionSdk.datString = jwtExpiringAt(System.currentTimeMillis() / 1000 - 60);
        assertFalse(ConnectionSdk.hasValidDat());
        assertNull(ConnectionSdk.decodeJwt("only.two"));
        assertNull(ConnectionSdk.decodeJwt("not-base64!.payload!.sig"));
        assertNull(ConnectionSdk.decodeJwt(jwt("{\"iss\":\"test\",\"iat\":1}")));
    }
}
