package com.valsaro.pr.eventcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.dat2.DatResult;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.DatSdkAgentImplTest;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.jobs.TickleEventManagerJob;

import io.reactivex.observers.TestObserver;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import server.DatTokenServer;

@RunWith(RobolectricTestRunner.class)
public class EventCollectorTest {
    private CollectorServer server;
    private Context context;

    static String jwt(long expSeconds) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        return enc.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(("{\"iss\":\"test\",\"iat\":" + now + ",\"exp\":" + expSeconds + "}").getBytes(StandardCharsets.UTF_8))
                + ".c2ln";
    }

    /** The collector configuration the server hands out, pointing every queue at the stand-in. */
    private JsonObject serverConfig(int observabilityMaxAgeMs) {
        JsonObject config = new JsonObject();
        config.addProperty("envelope_size", 50);
        JsonArray queues = new JsonArray();
        for (String name : new String[] {"now", "diagnostics", "observability"}) {
            JsonObject queue = new JsonObject();
            queue.addProperty("name", name);
            queue.addProperty("max_age", "observability".equals(name) ? observabilityMaxAgeMs : 604800000);
            queue.addProperty("max_queue_length", 500);
            queue.addProperty("endpoint", server.url());
            queues.add(queue);
        }
        config.add("queues", queues);
        JsonArray mappings = new JsonArray();
        String[][] pairs = {{"diagnostics.now.*", "now"}, {"diagnostics.*", "diagnostics"}, {"observability.*", "observability"}};
        for (String[] pair : pairs) {
            JsonObject mapping = new JsonObject();
            mapping.addProperty("event_type_pattern", pair[0]);
            mapping.addProperty("queue_name", pair[1]);
            mappings.add(mapping);
        }
        config.add("event_mappings", mappings);
        return config;
    }

    private static ClientSideEvent event(String type, String id) {
        ClientSideEvent event = new ClientSideEvent();
        event.setEventType(type);
        event.setTimestamp(new Date());
        BaseEventData data = new BaseEventData();
        data.setClientEventId(id);
        event.setEventData(data);
        return event;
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

    @Before
    public void setUp() throws Exception {
        server = new CollectorServer();
        context = ApplicationProvider.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Started by the system in the background (a job or receiver), not as a visible screen.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        // Requests are PoP-signed with a key from the Android keystore, read through the SDK's context provider.
        com.valsaro.popsigning.TestAndroidKeyStore.install();
        org.robolectric.Robolectric.setupContentProvider(com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider.class,
                "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectionSdk.setApplicationPackageId("com.example.app");
        ConnectionSdk.initializeSdk(context, null, jwt(System.currentTimeMillis() / 1000 + 3600));
        EventCollector.suspendSendingAnalytics();
    }

    /** Forgets the collector, its manager, database and configuration, held sending and the connection SDK with its DAT. */
    public static void forgetCollector() {
        EventManager.instance = null;
        EventManager.database = null;
        EventManager.config = null;
        EventCollector.instance = null;
        EventCollector.eventManager = null;
        EventCollector.sendingSuspended = false;
        ConnectionSdk.instance = null;
        ConnectionSdk.datString = null;
    }

    /** Terminates the running event manager, closes its database, then forgets the collector. */
    public static void stopCollector() {
        EventManager manager = EventManager.getInstance();
        if (manager != null) {
            manager.terminate();
            manager.jobQueue.add(new TickleEventManagerJob());
            EventManager.getDatabase().close();
        }
        forgetCollector();
    }

    @After
    public void tearDown() throws Exception {
        stopCollector();
        if (DatSdkAgentImpl.instance != null) DatSdkAgentImpl.instance.disconnect();
        DatSdkAgentImpl.instance = null;
        server.close();
    }

    @Test
    public void postedEventsAreStoredUploadedAndRemoved() throws Exception {
        EventCollector collector = EventCollector.getEventCollector(context);
        collector.setConfiguraion(serverConfig(604800000));
        collector.postEvents(java.util.Arrays.asList(event("diagnostics.post.report.send", "a"),
                event("diagnostics.post.report.send", "b")));
        collector.postEvent(event("observability.zipkin.span", "c"));
        collector.postJsonEvent("{\"report\":1}", "diagnostics.now.default.send");
        await(() -> stored() == 4);

        EventCollector.tickleEventCollector();
        await(() -> stored() == 0);

        assertEquals(3, server.received().size());
        int enveloped = 0;
        for (CollectorServer.Received r : server.received()) {
            assertNotNull(r.headers.getFirst("X-Dat"));
            assertEquals("com.example.app", r.headers.getFirst("x-tmo-client-name"));
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            if (body.has("events")) enveloped += body.getAsJsonArray("events").size();
            else assertEquals(1, body.get("report").getAsInt());
        }
        assertEquals(3, enveloped);
    }

    @Test
    public void printingTheStoreDoesNotWaitForTheRunningManager() throws Exception {
        EventCollector collector = EventCollector.getEventCollector(context);
        await(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "EventManager".equals(t.getName())));
        java.util.concurrent.ExecutorService caller = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            caller.submit(collector::printEventsDatabase).get(5, java.util.concurrent.TimeUnit.SECONDS);
        } finally {
            caller.shutdownNow();
        }
    }

    @Test
    public void expiredEventsAreDroppedNotSent() throws Exception {
        EventCollector collector = EventCollector.getEventCollector(context);
        collector.setConfiguraion(serverConfig(1));
        collector.postEvent(event("observability.zipkin.span", "old"));
        collector.postEvent(event("diagnostics.post.report.send", "fresh"));
        await(() -> stored() == 2);
        Thread.sleep(5);

        EventCollector.tickleEventCollector();
        await(() -> stored() == 0);

        assertEquals(1, server.received().size());
        String body = server.received().get(0).body;
        assertTrue(body.contains("fresh"));
        assertFalse(body.contains("\"old\""));
    }

    @Test
    public void failedUploadKeepsEventsAndSuspendsUntilNextTickle() throws Exception {
        EventCollector collector = EventCollector.getEventCollector(context);
        collector.setConfiguraion(serverConfig(604800000));
        collector.postEvent(event("diagnostics.post.report.send", "kept"));
        await(() -> stored() == 1);
        server.failNext(1, 500);

        EventCollector.tickleEventCollector();
        await(() -> EventCollector.suspended());
        assertEquals(1, stored());
        assertEquals(0, server.received().size());

        EventCollector.tickleEventCollector();
        await(() -> stored() == 0);
        assertEquals(1, server.received().size());
    }

    @Test
    public void expiredDatHoldsEventsBack() throws Exception {
        ConnectionSdk.datString = jwt(System.currentTimeMillis() / 1000 - 60);
        EventCollector collector = EventCollector.getEventCollector(context);
        collector.setConfiguraion(serverConfig(604800000));
        collector.postEvent(event("diagnostics.post.report.send", "held"));
        await(() -> stored() == 1);

        EventCollector.tickleEventCollector();
        await(() -> EventCollector.suspended());
        Thread.sleep(200);
        assertEquals(1, stored());
        assertEquals(0, server.received().size());
    }

    @Test
    public void tickleJobRunsACycleAndFinishesOnCycleComplete() throws Exception {
        // As CoverageSdkController does: the DAT the app fetched from the token server goes to the connection SDK.
        String dat;
        try (DatTokenServer tokens = new DatTokenServer()) {
            DatSdkAgentImplTest.useTokenServer(context, tokens);
            DatSdkAgentImpl agent = DatSdkAgentImpl.getInstance(context, "PROD", "CarrierHub", "tx-1", false);
            TestObserver<DatResult> fetched = agent.datTokenSubject.test();
            agent.getDatToken();
            dat = fetched.awaitCount(1).values().get(0).datToken;
        }
        ConnectionSdk.initializeSdk(context, null, dat);
        // A new DAT resumes sending; hold it again as setUp does, so that the job sends.
        EventCollector.suspendSendingAnalytics();
        EventCollector collector = EventCollector.getEventCollector(context);
        collector.setConfiguraion(serverConfig(604800000));
        collector.postEvent(event("diagnostics.post.report.send", "tickled"));
        await(() -> stored() == 1);

        TickleEventManagerJobService.scheduleTickleJobService(context);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo info = scheduler.getPendingJob(TickleEventManagerJobService.TICKLE_JOB_ID);
        assertNotNull(info);
        assertTrue(info.isPersisted());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, info.getNetworkType());
        assertEquals(21600000L, info.getMinLatencyMillis());

        TickleEventManagerJobService service = Robolectric.buildService(TickleEventManagerJobService.class).create().get();
        assertTrue(service.onStartJob(jobParameters(TickleEventManagerJobService.TICKLE_JOB_ID)));
        await(() -> shadowOf(service).getIsJobFinished());

        assertEquals(0, stored());
        assertEquals(1, server.received().size());
        assertEquals(dat, server.received().get(0).headers.getFirst("X-Dat"));
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    /** JobParameters as the scheduler hands them to the service (its constructor is hidden). */
    public static JobParameters jobParameters(int jobId) throws Exception {
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterTypes().length > 0 && !c.getParameterTypes()[0].getName().equals("android.os.Parcel")
                    && (widest == null || c.getParameterCount() > widest.getParameterCount())) widest = c;
        }
        Object[] args = new Object[widest.getParameterCount()];
        Class<?>[] types = widest.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) args[i] = 0;
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == long.class) args[i] = 0L;
        }
        widest.setAccessible(true);
        JobParameters params = (JobParameters) widest.newInstance(args);
        java.lang.reflect.Field id = JobParameters.class.getDeclaredField("jobId");
        id.setAccessible(true);
        id.setInt(params, jobId);
        return params;
    }
}
