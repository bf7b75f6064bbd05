package com.valsaro.datsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.dat2.DatResult;
import app.net.AppConfig;
import app.rem.RemReporter;
import com.valsaro.commonssdk.FlowResult;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.networkauth.models.NetworkAuthRequestConfig;
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.popsigning.TestAndroidKeyStore;
import dat.DatStorage;
import dat.DatUtils;
import io.reactivex.observers.TestObserver;
import jaltevia.JalteViaInfo;
import jaltevia.TelephonyUtils;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import net.valleno.PermissionUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.UiccCardInfoBuilder;
import com.valsaro.datsdk.network.WifiWorker;
import com.valsaro.datsdk.network.details.EnrichmentDatRxWorker;
import com.valsaro.datsdk.worker.NoNetworkDatWorker;
import com.evdaro.ms.smf.services.networkconnectivity.NetworkAnalyticsWork;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.pr.androidcommon.sim.SimUtils;
import prefs.PrefHolder;
import server.DatTokenServer;

@RunWith(RobolectricTestRunner.class)
public class DatSdkAgentImplTest {
    private static final String LDAT_KEY = "com.valsaro.datsdk_dat_token";

    private final Executor direct = Runnable::run;
    private Context context;
    private DatTokenServer server;

    @Before
    public void setUp() throws Exception {
        TestAndroidKeyStore.install();
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        context = ApplicationProvider.getApplicationContext();
        server = new DatTokenServer();
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(direct), true));
        useTokenServer(context, server);
    }

    /** Points the DAT SDK at the stand-in (with a phone that may read its state) and drops what earlier tests left in its singletons. */
    public static void useTokenServer(Context context, DatTokenServer server) throws Exception {
        forgetEnvironmentPreferences();
        context.getSharedPreferences(PrefHolder.NAME, Context.MODE_PRIVATE).edit()
                .putString(EnvironmentSdkImpl.HOST_OVERRIDE, server.hostUrl()).commit();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.ACCESS_NETWORK_STATE);
        DatSdkAgentImpl.instance = null;
        DatStorage.instance = null;
        NetworkTime.instance = null;
        PermissionUtils.instance = null;
        KeyAgentImpl.instance = null;
        BaseDatManager.simReceiver = null;
        BaseDatManager.retryCount = 0;
        RemReporter.reports.clear();
        AppConfig.INSTANCE.serviceStates.clear();
    }

    @After
    public void tearDown() throws Exception {
        if (DatSdkAgentImpl.instance != null) {
            DatSdkAgentImpl.instance.disconnect();
        }
        server.close();
        WorkManagerImpl.getInstance(context).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
        forgetEnvironmentPreferences();
    }

    private static void forgetEnvironmentPreferences() throws Exception {
        Field prefs = EnvironmentSdkImpl.class.getDeclaredField("mPref");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private DatSdkAgentImpl agent() throws Exception {
        return DatSdkAgentImpl.getInstance(context, "PROD", "CarrierHub", "tx-" + UUID.randomUUID());
    }

    private static DatResult first(TestObserver<DatResult> observer) throws InterruptedException {
        assertTrue("no DAT result", observer.awaitCount(1).values().size() >= 1);
        DatResult result = observer.values().get(0);
        assertTrue(String.valueOf(result.asdkException), result.isSuccessful());
        return result;
    }

    @Test
    public void getsAnLDatFromTheServerThenServesTheCachedOne() throws Exception {
        DatSdkAgentImpl agent = agent();
        TestObserver<DatResult> observer = agent.lDatSubject.test();
        agent.getLDat();
        DatResult result = first(observer);

        assertEquals(1, DatUtils.getDatType(result.datToken));
        assertEquals(result.datToken, agent.getCurrentLDat());
        assertEquals(result.datToken, context.getSharedPreferences("com.valsaro.datsdk_ASDK_DAT", Context.MODE_PRIVATE)
                .getString("ASDK_" + LDAT_KEY, null));
        assertEquals(List.of("/dat/v1/register", "/dat/v1/token"), server.calls());

        TestObserver<DatResult> again = agent.lDatSubject.test();
        agent.getLDat();
        assertEquals(result.datToken, first(again).datToken);
        assertEquals(2, server.calls().size());
    }

    @Test
    public void regeneratesTheDeviceKeyAndRetriesOnceWhenTheServerLostTheRecord() throws Exception {
        DatSdkAgentImpl agent = agent();
        TestObserver<DatResult> observer = agent.lDatSubject.test();
        agent.getLDat();
        String firstToken = first(observer).datToken;
        String oldKey = KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE");

        server.forgetDevices();
        agent.clearDat(context);
        TestObserver<DatResult> retried = agent.lDatSubject.test();
        agent.getLDat();
        String secondToken = first(retried).datToken;

        assertNotEquals(firstToken, secondToken);
        assertEquals(oldKey, AppConfig.INSTANCE.dhPublicKey);
        assertNotEquals(oldKey, KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE"));
        assertEquals(List.of("/dat/v1/register", "/dat/v1/token", "/dat/v1/token", "/dat/v1/token"), server.calls());
    }

    @Test
    public void simChangeWithANewNumberClearsTheStoredTokens() throws Exception {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setLine1Number("5550100");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        DatSdkAgentImpl agent = agent();
        agent.initialize();
        TestObserver<DatResult> observer = agent.lDatSubject.test();
        agent.getLDat();
        String token = first(observer).datToken;

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        context.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("same number keeps the token", token, agent.getCurrentLDat());

        shadowOf(telephony).setLine1Number("5550199");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        context.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", agent.getCurrentLDat());
        assertEquals("", DatStorage.getInstance(context).getString("com.valsaro.datsdk_EnrichedToken"));
    }

    @Test
    public void refreshWorkerRenewsATokenThatExpiresWithinTheWindow() throws Exception {
        server.setTtlSeconds(1800);
        DatSdkAgentImpl agent = agent();
        TestObserver<DatResult> observer = agent.lDatSubject.test();
        agent.getLDat();
        String shortLived = first(observer).datToken;

        WorkSpec periodic = uniqueSpec("asdk_dat_periodic_work1");
        assertEquals(TimeUnit.HOURS.toMillis(AppConfig.INSTANCE.maxRetries), periodic.intervalDuration);
        assertEquals(NetworkType.CONNECTED, periodic.constraints.getRequiredNetworkType());
        assertEquals(shortLived, periodic.input.getString("CurrentDat"));

        assertEquals(ListenableWorker.Result.success(), new RefreshDatTokenWorker(context, params(periodic.input)).doWork());
        WorkSpec oneTime = uniqueSpec("OneTimeDatRequest1");
        assertEquals(RefreshDatRxWorker.class.getName(), oneTime.workerClassName);

        server.setTtlSeconds(24 * 3600);
        ListenableWorker.Result result = new RefreshDatRxWorker(context, params(oneTime.input)).startWork().get(20, TimeUnit.SECONDS);
        assertEquals(ListenableWorker.Result.success().getClass(), result.getClass());
        String renewed = agent.getCurrentLDat();
        assertNotEquals(shortLived, renewed);
        assertTrue(DatUtils.getTtlSeconds(renewed) > 20 * 3600);
    }

    @Test
    public void refreshWorkerLeavesALongLivedTokenAlone() throws Exception {
        DatSdkAgentImpl agent = agent();
        TestObserver<DatResult> observer = agent.lDatSubject.test();
        agent.getLDat();
        first(observer);

        WorkSpec periodic = uniqueSpec("asdk_dat_periodic_work1");
        assertEquals(ListenableWorker.Result.success(), new RefreshDatTokenWorker(context, params(periodic.input)).doWork());
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("OneTimeDatRequest1").get().isEmpty());
    }

    /** The SIM of the device: the USIM's AUTHENTICATE answer and the identifiers the network knows it by. */
    @Implements(TelephonyManager.class)
    public static class ShadowSimTelephonyManager extends ShadowTelephonyManager {
        @Implementation
        protected boolean hasIccCard() {
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowSimTelephonyManager.class)
    public void getsANetworkAuthTokenThroughTheSimChallengeAndTheAuthFlow() throws Exception {
        String imsi = "310260000000042";
        simWithCarrierPrivileges(imsi);

        DatSdkAgentImpl agent = agent();
        Flow<FlowResult<NetworkAuthToken>> results = agent.networkAuth.getBus().getFlow();
        CompletableFuture<Object> first = CompletableFuture.supplyAsync(() -> {
            try {
                return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.first(results, continuation));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(300);
        agent.getNetworkAuthenticationToken(new NetworkAuthRequestConfig("CarrierHub", new HashMap<>(), true, null));

        long end = System.currentTimeMillis() + 30_000;
        while (!first.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object result = first.get(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof FlowResult.Success);
        NetworkAuthToken token = (NetworkAuthToken) ((FlowResult.Success<?>) result).getData();
        assertTrue(token.getToken().startsWith("at-"));
        assertEquals("U-" + imsi, token.getUserId());
        assertEquals(List.of("/sit/v1/ses", "/sit/v1/ses", "/dat/v4/aka-token", "/ndas/v1/device-auth", "/ndas/v1/token"),
                server.calls().subList(server.calls().size() - 5, server.calls().size()));
    }

    /** A SIM the server knows: it answers any AKA challenge with the subscriber's RES, CK and IK. */
    private ShadowTelephonyManager simWithCarrierPrivileges(String imsi) throws Exception {
        byte[] res = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] ck = new byte[16];
        byte[] ik = new byte[16];
        for (int i = 0; i < 16; i++) {
            ck[i] = (byte) (0x10 + i);
            ik[i] = (byte) (0x40 + i);
        }
        server.addSubscriber(imsi, res, ck, ik);
        java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
        answer.write(0xDB);
        answer.write(res.length);
        answer.write(res);
        answer.write(ck.length);
        answer.write(ck);
        answer.write(ik.length);
        answer.write(ik);

        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager sim = shadowOf(telephony);
        sim.setSubscriberId(imsi);
        sim.setImei("359000000000017");
        sim.setLine1Number("5550100");
        sim.setHasCarrierPrivileges(true);
        sim.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        sim.setIccAuthentication(Base64.encodeToString(answer.toByteArray(), Base64.NO_WRAP));
        sim.setUiccCardsInfo(List.of(UiccCardInfoBuilder.newBuilder().setSlotIndex(0).setIsEuicc(false).build()));
        sim.setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setCarrierName("Test Carrier").buildSubscriptionInfo());
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        return sim;
    }

    /** A ready SIM on the home carrier's network, which the enriched DAT requires. */
    private void onTheHomeNetwork(String imsi) throws Exception {
        ShadowTelephonyManager sim = simWithCarrierPrivileges(imsi);
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        Field names = SimUtils.class.getDeclaredField("homeCarrierNames");
        names.setAccessible(true);
        sim.setNetworkOperatorName((String) ((List<?>) names.get(null)).get(0));
    }

    @Test
    public void theSimListCopesWithNoSubscriptionAndWithACardListedUnderAnotherSlot() throws Exception {
        simWithCarrierPrivileges("310260000000045");
        ShadowSubscriptionManager subscriptions = shadowOf(context.getSystemService(SubscriptionManager.class));
        subscriptions.setActiveSubscriptionInfoList(null);
        assertTrue(new JalteViaProvider(context).call().isEmpty());

        subscriptions.setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1)
                .setSimSlotIndex(1).setIsEmbedded(true).setCarrierName("Test Carrier").buildSubscriptionInfo());
        List<JalteViaInfo> sims = new JalteViaProvider(context).call();
        assertEquals(1, sims.size());
        assertEquals("eSIM", sims.get(0).simType);
    }

    @Test
    public void theEapRealmPadsATwoDigitNetworkCode() {
        assertEquals("0234150000000046@nai.epc.mnc015.mcc234.3gppnetwork.org",
                TelephonyUtils.buildEapIdentity("234150000000046", "23415"));
        assertEquals("0310260000000046@nai.epc.mnc260.mcc310.3gppnetwork.org",
                TelephonyUtils.buildEapIdentity("310260000000046", "310260"));
    }

    @Test
    public void aTokenCallErrorWhoseMessageIsNotJsonIsRecordedAsItIs() throws Exception {
        DatSdkAgentImpl agent = agent();
        new SessionActionErrorHandler(new SessionAction.SessionActionData(), agent.akaDatSource, 0)
                .accept(new ASDKException("401", "no error_description given"));
        List<SessionAction> actions = RemReporter.reports.get("dat_token").sessionActions;
        assertEquals("no error_description given", actions.get(actions.size() - 1).payload
                .getJSONObject("apiResponseBody").getString("errorDescription"));
    }

    @Test
    public void getsAnEnrichedDatOnTheHomeNetworkThenServesTheCachedOne() throws Exception {
        onTheHomeNetwork("310260000000043");
        DatSdkAgentImpl agent = agent();
        TestObserver<DatResult> observer = agent.enrichedDatSubject.test();
        agent.getEnrichedDat();
        DatResult result = first(observer);

        assertEquals(2, DatUtils.getDatType(result.datToken));
        assertEquals(result.datToken, agent.getCurrentEnrichedDat());
        assertEquals(List.of("/dat/v1/register", "/dat/v1/enrichment", "/dat/v1/token"), server.calls());
        assertEquals(result.datToken, agent.getEnrichedDat().blockingFirst().datToken);
        assertEquals(3, server.calls().size());
    }

    @Test
    @Config(shadows = ShadowSimTelephonyManager.class)
    public void getsAnAkaDatThroughTheSimChallenge() throws Exception {
        simWithCarrierPrivileges("310260000000044");
        DatSdkAgentImpl agent = agent();
        TestObserver<DatResult> observer = agent.akaDatSubject.test();
        agent.getAkaDat();
        DatResult result = first(observer);

        assertEquals(3, DatUtils.getDatType(result.datToken));
        assertEquals(result.datToken, agent.getCurrentAka());
        assertEquals(List.of("/sit/v1/ses", "/sit/v1/ses", "/dat/v4/aka-token"), server.calls());
        assertEquals(result.datToken, agent.getAkaDat().blockingFirst().datToken);
        assertEquals(3, server.calls().size());
    }

    @Test
    public void enrichmentWorkerStartsOnUnmeteredThenFetchesTheEnrichedDat() throws Exception {
        onTheHomeNetwork("310260000000045");
        DatSdkAgentImpl agent = agent();
        WorkSpec wifi = uniqueSpec("WIFI_NAME");
        assertEquals(ListenableWorker.Result.success(), new WifiWorker(context, params(wifi.input)).startWork().get(10, TimeUnit.SECONDS));
        WorkSpec enrichment = uniqueSpec("Enrichment_Token_Worker");
        assertEquals(EnrichmentDatRxWorker.class.getName(), enrichment.workerClassName);

        ListenableWorker.Result result = new EnrichmentDatRxWorker(context, params(enrichment.input)).startWork().get(20, TimeUnit.SECONDS);
        String token = ((ListenableWorker.Result.Success) result).getOutputData().getString("enrichment_dat_token");
        assertEquals(2, DatUtils.getDatType(token));
        assertEquals(token, agent.getCurrentEnrichedDat());
    }

    @Test
    public void aFetchWithoutNetworkQueuesTheWorkerThatFetchesOnceItIsBack() throws Exception {
        shadowOf((Application) context).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        DatSdkAgentImpl agent = agent();
        TestObserver<DatResult> observer = agent.lDatSubject.test();
        agent.getLDat();
        assertTrue(observer.awaitCount(1).values().size() >= 1);
        assertEquals(ExceptionCode.NO_NETWORK.error_code, observer.values().get(0).asdkException.getCode());
        WorkSpec retry = uniqueSpec("LDatNoNetworkDatWorker");
        assertEquals(NoNetworkDatWorker.class.getName(), retry.workerClassName);
        assertEquals(NetworkType.CONNECTED, retry.constraints.getRequiredNetworkType());
        assertTrue(server.calls().isEmpty());

        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ListenableWorker.Result result = new NoNetworkDatWorker(context, params(retry.input)).startWork().get(20, TimeUnit.SECONDS);
        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals(1, DatUtils.getDatType(agent.getCurrentLDat()));
        assertEquals(List.of("/dat/v1/register", "/dat/v1/token"), server.calls());
    }

    @Test
    public void aCorruptStoredLDatEndsTheStartsTokenRequestAsAnSdkSystemException() throws Exception {
        DatStorage.getInstance(context).putString(LDAT_KEY, "corrupt");
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator("310260");
        context.getSharedPreferences("agoop", Context.MODE_PRIVATE).edit().putBoolean("location", true).commit();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(NetworkAnalyticsWork.class)
                .setInputData(new Data.Builder().putBoolean("csdk_enable", true).build()).build());

        long end = System.currentTimeMillis() + 20_000;
        while (ShadowLog.getLogsForTag("SMF_CoverageSdkController").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowLog.LogItem reported = ShadowLog.getLogsForTag("SMF_CoverageSdkController").get(0);
        assertTrue(String.valueOf(reported.throwable), reported.throwable instanceof SDKSystemException);
        assertNull(DatSdkAgentImpl.instance);
        assertTrue(server.calls().isEmpty());
    }

    private WorkSpec uniqueSpec(String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
        assertEquals(1, infos.size());
        return WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(infos.get(0).getId().toString());
    }

    private WorkerParameters params(Data input) {
        return new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                direct, new WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(), null, null);
    }
}
