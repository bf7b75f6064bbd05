package com.evdaro.ms.smf.services.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.prefs.PreferenceStore;
import com.evdaro.ms.smf.services.CipherHelper;
import com.evdaro.ms.smf.services.PushReceiver;
import com.evdaro.ms.smf.services.RegistrationWork;
import com.google.firebase.messaging.RemoteMessage;
import com.valsaro.ms.smf.carrierhub.R;
import com.valsaro.popsigning.TestAndroidKeyStore;
import database.EventDatabaseHelper;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import libsmf.LibSmf;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import server.PushServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesAvailable.class)
public class PushFlowTest {
    private static final String IMEI = "990000862471854";
    private static final String DEVICE = "device-" + IMEI;
    private static final String RECEIVE = "com.evdaro.ms.smf.action.RECEIVE";

    private Application context;
    private PushServerStandIn server;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        TestAndroidKeyStore.install();
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(direct), true));
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        telephony = shadowOf(context.getSystemService(TelephonyManager.class));
        telephony.setImei(IMEI);
        telephony.setLine1Number("5551234567");
        server = new PushServerStandIn(LibSmf.API_KEY, LibSmf.API_SECRET);
        PreferenceStore prefs = PreferenceStore.Companion.getInstance(context);
        prefs.putString("smf", "push_server_url", server.url());
        prefs.putString("smf", "quv_path", PushServerStandIn.BASE_PATH);
        // The token FCM delivers; FirebaseMessaging needs Play services, which cannot run here.
        prefs.saveRegistrationId("fcm-token-1");
    }

    @After
    public void tearDown() {
        server.close();
        WorkManagerImpl.getInstance(context).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void registrationWorkRegistersEventsAndReportsTheDevice() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, run(new OneTimeWorkRequest.Builder(RegistrationWork.class).build()));
        await(() -> !PreferenceStore.Companion.getInstance(context).getString("push", "quv_context_id").isEmpty());

        PushEventRegistry registry = PushEventRegistry.Companion.getInstance(context);
        ComponentName receiver = new ComponentName(context, PushReceiver.class);
        for (String event : new String[] {"SMFCLNT", "SMFDEVREC2", "SMFNOTIF", "SMFBROAD"}) {
            assertEquals(List.of(receiver), registry.getHandlers(event));
        }
        assertTrue("no updater app installed", registry.getHandlers("SMFINSTLR").isEmpty());
        assertEquals(List.of("POST /quv/device/android/v1/registrations -> 200"), server.requests());
        JSONObject profile = server.registrations().get(DEVICE);
        assertEquals(IMEI, profile.getJSONObject("carrierIdentifierGroup").getString("meid"));
        assertEquals("5551234567", profile.getJSONObject("carrierIdentifierGroup").getString("mdn"));
        assertEquals("fcm-token-1", profile.getJSONObject("gcmRegistrant").getString("registrationId"));
        assertEquals(DEVICE, PreferenceStore.Companion.getInstance(context).getString("push", "quv_context_id"));
    }

    @Test
    public void reportsAgainOnlyWhenTheDeviceChanged() throws Exception {
        register();
        assertEquals(WorkInfo.State.SUCCEEDED, run(report()));
        assertEquals(1, server.requests().size());

        telephony.setLine1Number("5559876543");
        run(report());
        await(() -> server.requests().size() == 2);
        assertEquals("5559876543", server.registrations().get(DEVICE).getJSONObject("carrierIdentifierGroup").getString("mdn"));
    }

    @Test
    public void contentAvailablePushFetchesMessagesAndBroadcastsToTheChosenPackages() throws Exception {
        register();
        String payload = "{\"eventName\":\"SMFBROAD\",\"action\":\"com.example.action.PLAN_CHANGED\",\"actionType\":\"plan\","
                + "\"data\":\"unlimited\",\"packages\":[\"com.example.one\",\"com.example.two\"]}";
        server.queue(DEVICE, "SMFBROAD", payload);

        Robolectric.setupService(FcmReceiveService.class).onMessageReceived(push("contentAvailable", "true"));

        assertEquals("GET /quv/device/v1/messages -> 200", server.requests().get(1));
        Intent forwarded = sent(RECEIVE).get(0);
        assertEquals(new ComponentName(context, PushReceiver.class), forwarded.getComponent());
        assertEquals(payload, forwarded.getStringExtra("smf_push_payload"));
        await(() -> sent("com.example.action.PLAN_CHANGED").size() == 2);
        List<Intent> broadcasts = sent("com.example.action.PLAN_CHANGED");
        assertEquals(List.of("com.example.one", "com.example.two"),
                broadcasts.stream().map(Intent::getPackage).collect(Collectors.toList()));
        assertEquals("plan", broadcasts.get(0).getStringExtra("actionType"));
        assertEquals("unlimited", broadcasts.get(0).getStringExtra("data"));
        // The event row is consumed: the work deletes it after its broadcasts.
        await(() -> EventDatabaseHelper.get(context).getNextEvent() == null);
    }

    @Test
    public void inlineNotificationPushReachesTheDeviceManagerEncrypted() throws Exception {
        register();
        String payload = "{\"eventName\":\"SMFNOTIF\",\"title\":\"Facture prête\"}";

        Robolectric.setupService(FcmReceiveService.class).onMessageReceived(push("data", payload));

        await(() -> !sent("com.evdaro.ms.cdm.action.ADD_NOTIFICATION").isEmpty());
        Intent notify = sent("com.evdaro.ms.cdm.action.ADD_NOTIFICATION").get(0);
        assertEquals(new ComponentName("com.evdaro.ms.cdm", "com.evdaro.ms.cdm.AppReceiver"), notify.getComponent());
        byte[] plain = CipherHelper.INSTANCE.getCipher("decrypt").doFinal(HexFormat.of().parseHex(notify.getStringExtra("payload")));
        assertEquals(new JSONObject(payload).toString(), new String(plain).trim());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void pushReceiverHoldsTheBroadcastUntilTheEventIsHandled() throws Exception {
        PushReceiver receiver = new PushReceiver();
        BroadcastReceiver.PendingResult pending = ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, false));
        receiver.setPendingResult(pending);
        receiver.onReceive(context, new Intent(RECEIVE).putExtra("smf_push_payload",
                "{\"eventName\":\"SMFBROAD\"}"));

        assertTrue(shadowOf(receiver).wentAsync());
        // Finished once the event is stored and its work enqueued.
        shadowOf(pending).getFuture().get(10, TimeUnit.SECONDS);
    }

    @Test
    public void pushFromAnotherSenderIsDropped() throws Exception {
        register();
        server.queue(DEVICE, "SMFBROAD", "{\"eventName\":\"SMFBROAD\"}");
        Bundle bundle = new Bundle();
        bundle.putString("from", "999");
        bundle.putString("contentAvailable", "true");

        Robolectric.setupService(FcmReceiveService.class).onMessageReceived(new RemoteMessage(bundle));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests().size());
        assertTrue(sent(RECEIVE).isEmpty());
    }

    private void register() throws Exception {
        run(new OneTimeWorkRequest.Builder(RegistrationWork.class).build());
        // The report that the registration enqueues saves what it reported only after the context id.
        await(() -> server.registrations().containsKey(DEVICE) && WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("smf_fcm_work").get().stream().allMatch(info -> info.getState().isFinished()));
    }

    private static OneTimeWorkRequest report() {
        return new OneTimeWorkRequest.Builder(FcmRegisterWork.class).setInputData(new Data.Builder()
                .putString("com.evdaro.ms.smf.services.extra.JOB_ACTION", "com.evdaro.ms.smf.action.QUV_REPORT").build()).build();
    }

    private WorkInfo.State run(OneTimeWorkRequest request) throws Exception {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(request);
        UUID id = request.getId();
        await(() -> state(workManager, id).isFinished());
        return state(workManager, id);
    }

    private static WorkInfo.State state(WorkManager workManager, UUID id) {
        try {
            return workManager.getWorkInfoById(id).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private RemoteMessage push(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("from", context.getString(R.string.gcm_defaultSenderId));
        bundle.putString(key, value);
        return new RemoteMessage(bundle);
    }

    private List<Intent> sent(String action) {
        while (true) {
            try {
                return new ArrayList<>(shadowOf(context).getBroadcastIntents()).stream()
                        .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
            } catch (ConcurrentModificationException e) {
                // a worker thread is sending right now
            }
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
