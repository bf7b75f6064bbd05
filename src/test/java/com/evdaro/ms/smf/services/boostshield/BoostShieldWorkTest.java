package com.evdaro.ms.smf.services.boostshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.prefs.PreferenceStore;
import app.prefs.SmfClient;
import app.prefs.SmfRequestProcessor;
import com.evdaro.ms.smf.services.ExternalServiceTest;
import com.valsaro.ms.smf.carrierhub.R;
import com.valsaro.popsigning.TestAndroidKeyStore;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import libsmf.LibSmf;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import server.SmfServer;
import server.SubscriberDesk;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExternalServiceTest.SimCardShadow.class)
public class BoostShieldWorkTest {
    private static final String MDN = "9135550100";

    private Context context;
    private SmfServer server;

    @Before
    public void setUp() throws Exception {
        TestAndroidKeyStore.install();
        context = ApplicationProvider.getApplicationContext();
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(direct), true));
        SmfRequestProcessor.MessageDispatcher.setInstance(null);
        SmfClient.instance = null;
        server = new SmfServer();
        server.clients.put(LibSmf.API_KEY, LibSmf.API_SECRET);
        server.users.put("ann", "pw");
        server.subscribers.addLine("ann", "acct-1", MDN, "356938035643809", "8901260123456789012");
        server.subscribers.offer("BSHIELD", "Device Protection", "$9.99");
        server.subscribers.promotions.put("boost_shield_profile", "BSHIELD");
        PreferenceStore.Companion.getInstance(context).putString("smf", "server_url", server.baseUrl());

        // This app is the carrier-services client on the phone (unsigned here, so its signer list is empty).
        PackageInfo self = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        self.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(self.signingInfo).setSignatures(new Signature[0]);
        self.applicationInfo.metaData = new Bundle();
        self.applicationInfo.metaData.putInt("com.evdaro.ms.smf.sdk_version", 19);

        ShadowTelephonyManager sim = shadowOf(context.getSystemService(TelephonyManager.class));
        sim.setLine1Number(MDN);
        sim.setImei("356938035643809");
        sim.setNetworkOperator("311870");
    }

    @After
    public void tearDown() {
        server.close();
        WorkManagerImpl.setDelegate(null);
    }

    private ListenableWorker.Result runWork() throws Exception {
        Executor direct = Runnable::run;
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), androidx.work.Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, direct, new WorkManagerTaskExecutor(direct),
                androidx.work.WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new BoostShieldWork(context, params).startWork().get(60, TimeUnit.SECONDS);
    }

    private Notification postedNotification() {
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private BoostShieldActivity openFromNotification() {
        Intent intent = shadowOf(postedNotification().contentIntent).getSavedIntent();
        return Robolectric.buildActivity(BoostShieldActivity.class, intent).setup().get();
    }

    private static Fragment page(BoostShieldActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void waitFor(BoostShieldActivity activity, Class<?> pageClass) throws InterruptedException {
        for (int i = 0; i < 300 && !pageClass.isInstance(page(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(pageClass, page(activity).getClass());
    }

    @Test
    public void workerPostsTheOfferAndTheActivityAddsIt() throws Exception {
        assertEquals(ListenableWorker.Result.success(), runWork());
        Notification notification = postedNotification();
        assertEquals(context.getString(R.string.boost_shield), shadowOf(notification).getContentTitle());
        assertEquals("Boost Shield", notification.getChannelId());

        BoostShieldActivity activity = openFromNotification();
        assertEquals(BoostShieldFragment.class, page(activity).getClass());
        TextView offer = page(activity).requireView().findViewById(R.id.offer);
        assertTrue(offer.getText().toString(), offer.getText().toString().contains("$9.99"));

        page(activity).requireView().findViewById(R.id.add).performClick();
        waitFor(activity, BoostShieldSuccessFragment.class);
        TextView message = page(activity).requireView().findViewById(R.id.success_message);
        assertTrue(message.getText().toString().contains("$9.99"));
        page(activity).requireView().findViewById(R.id.hide_notifications).performClick();
        assertTrue(context.getSharedPreferences("agoop", Context.MODE_PRIVATE).getBoolean("boost_notifications", false));
        SubscriberDesk.Line line = server.subscribers.lines.get(MDN);
        assertTrue(line.socs.containsKey("BSHIELD"));
        assertEquals("client_credentials", server.requestsTo("/quv/oauth2/token").get(0).get("grant_type"));
    }

    @Test
    public void declineIsRememberedAndTheNextRunSkips() throws Exception {
        runWork();
        BoostShieldActivity activity = openFromNotification();
        page(activity).requireView().findViewById(R.id.decline).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(context.getSharedPreferences("agoop", Context.MODE_PRIVATE).getBoolean("boost_notifications", false));
        assertFalse(server.subscribers.lines.get(MDN).socs.containsKey("BSHIELD"));

        int profileChecks = server.requestsTo("/quv/smf/3.0/devices/targeted/profiling").size();
        assertEquals(1, profileChecks);
        context.getSharedPreferences("agoop", Context.MODE_PRIVATE).edit().remove("boost_shield_notification").commit();
        assertEquals(ListenableWorker.Result.success(), runWork());
        assertEquals(profileChecks, server.requestsTo("/quv/smf/3.0/devices/targeted/profiling").size());
    }

    @Test
    public void lineWithTheAddOnAlreadyGetsNoOfferAndIsNotAskedAgain() throws Exception {
        server.subscribers.lines.get(MDN).socs.put("BSHIELD", new org.json.JSONObject().put("code", "BSHIELD"));
        assertEquals(ListenableWorker.Result.success(), runWork());
        assertTrue(shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals(-1L, context.getSharedPreferences("agoop", Context.MODE_PRIVATE).getLong("boost_shield_notification", 0));
        runWork();
        assertEquals(1, server.requestsTo("/quv/smf/3.0/devices/targeted/profiling").size());
    }
}
