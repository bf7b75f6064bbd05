package com.evdaro.ms.smf.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.prefs.PreferenceStore;
import com.valsaro.popsigning.TestAndroidKeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import server.SmfServer;

@RunWith(RobolectricTestRunner.class)
public class DegWorkTest {
    private Context context;
    private SmfServer server;

    @Before
    public void setUp() throws Exception {
        TestAndroidKeyStore.install();
        context = ApplicationProvider.getApplicationContext();
        server = new SmfServer();
        server.degApps.put("VoWiFi", new HashMap<>(Map.of("version", "3")));
        PreferenceStore.Companion.getInstance(context).putString("deg", "deg_sc_hostname", server.degUrl());
        SubscriptionInfo sub = SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo();
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Collections.singletonList(sub));
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setSubscriberId("310120123456789");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private ListenableWorker.Result runWork(boolean hard) throws Exception {
        Executor direct = Runnable::run;
        Data input = new Data.Builder().putBoolean("com.evdaro.ms.smf.services.extra.HARD_CHECK", hard).build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, direct, new WorkManagerTaskExecutor(direct),
                androidx.work.WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new DegWork(context, params).startWork().get(30, TimeUnit.SECONDS);
    }

    @Test
    public void matchingSimIsCheckedWithTheDegServer() throws Exception {
        shadowOf(context.getSystemService(TelephonyManager.class)).setGroupIdLevel1("000001ab");
        assertEquals(ListenableWorker.Result.success(), runWork(true));
        List<Map<String, String>> checks = server.requestsTo("/deg/status");
        assertEquals(1, checks.size());
        assertEquals("VoWiFi", checks.get(0).get("AppID"));
        assertEquals("310120123456789", checks.get(0).get("IMSI"));
        assertEquals("000001ab", checks.get(0).get("GID1"));
        assertEquals("entitled", PreferenceStore.Companion.getInstance(context).getString("deg", "deg_status_VoWiFi"));

        assertEquals(ListenableWorker.Result.success(), runWork(false));
        assertEquals("a soft check within a day reuses the answer", 1, server.requestsTo("/deg/status").size());
    }

    @Test
    public void otherSimIsSkipped() throws Exception {
        shadowOf(context.getSystemService(TelephonyManager.class)).setGroupIdLevel1("123456ab");
        assertEquals(ListenableWorker.Result.success(), runWork(true));
        assertTrue(server.requests.isEmpty());
    }
}
