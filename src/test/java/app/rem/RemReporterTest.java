package app.rem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import androidx.test.core.app.ApplicationProvider;
import app.net.AppConfig;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.popsigning.TestAndroidKeyStore;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prefs.PrefHolder;
import server.RemServer;

@RunWith(RobolectricTestRunner.class)
public class RemReporterTest {
    private static final String BACKUP = "com.valsaro.remmodule_BACKUP_REM_REPORTdat_token";

    private Context context;
    private RemServer server;

    @Before
    public void setUp() throws Exception {
        TestAndroidKeyStore.install();
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        forgetEnvironmentPreferences();
        context = ApplicationProvider.getApplicationContext();
        server = new RemServer();
        context.getSharedPreferences(PrefHolder.NAME, Context.MODE_PRIVATE).edit()
                .putString(EnvironmentSdkImpl.HOST_OVERRIDE, server.hostUrl()).commit();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        NetworkTime.instance = null;
        RemReporter.reports.clear();
        AppConfig.INSTANCE.environment = "PROD";
        AppConfig.INSTANCE.apiKey = "tx-rem-1";
        AppConfig.INSTANCE.baseUrl = "CarrierHub";
        AppConfig.INSTANCE.serviceStates.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        forgetEnvironmentPreferences();
    }

    private static void forgetEnvironmentPreferences() throws Exception {
        Field prefs = EnvironmentSdkImpl.class.getDeclaredField("mPref");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private void recordDatFlow() throws Exception {
        RemReporter.startFlowReport(context, "dat_token", RemReporter.newReportData("dat_token"));
        RemReporter.recordAction(context, new SessionAction.SessionActionData()
                .putString("apiRoute", "/dat/v1/register").putString("apiHttpStatus", "200").build(), "dat_token");
        RemReporter.recordAction(context, new SessionAction.SessionActionData()
                .putString("apiRoute", "/dat/v1/token").putString("apiHttpStatus", "200").build(), "dat_token");
        RemReporter.getReportData("dat_token").status = "success";
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void recordedFlowReachesTheServerWithItsRecordsAndDropsTheBackup() throws Exception {
        recordDatFlow();
        assertTrue(new Prefs(context).contains(BACKUP));

        RemReporter.sendReportForFlow(context, "dat-token-1", "dat_token");
        await(() -> !server.reports().isEmpty() && !stored(BACKUP));

        assertEquals(1, server.reports().size());
        JSONObject report = server.reports().get(0);
        assertEquals("dat_token", report.getString("flow"));
        assertEquals("success", report.getString("status"));
        assertEquals("tx-rem-1", report.getString("transId"));
        assertEquals("CarrierHub", report.getString("clientId"));
        JSONArray actions = report.getJSONArray("sessionActions");
        assertEquals(2, actions.length());
        assertEquals("/dat/v1/register", actions.getJSONObject(0).getString("apiRoute"));
        assertEquals("/dat/v1/token", actions.getJSONObject(1).getString("apiRoute"));
        assertEquals("dat-token-1", server.authorizations().get(0));
        assertFalse(RemReporter.reports.containsKey("dat_token"));
        assertFalse(new Prefs(context).contains(BACKUP));
    }

    @Test
    public void aRejectedDatReportIsQueuedAndLaterOnesWaitBehindIt() throws Exception {
        server.setForcedStatus(401);
        recordDatFlow();
        RemReporter.sendReportForFlow(context, "dat-token-1", "dat_token");
        await(() -> stored("failed_dat_rem"));
        String queued = new Prefs(context).getValue("failed_dat_rem");
        assertEquals("dat_token", new JSONObject(queued).getString("flow"));

        server.setForcedStatus(0);
        recordDatFlow();
        RemReporter.sendReportForFlow(context, "dat-token-1", "dat_token");
        assertEquals(2, new Prefs(context).getValue("failed_dat_rem").split("~").length);
        Thread.sleep(200);
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void aFlowSwitchedOffByConfigurationIsNotSent() throws Exception {
        AppConfig.INSTANCE.serviceStates.put(ConfigService.ENABLE_REM_DATTAKEN.name(), false);
        recordDatFlow();
        RemReporter.sendReportForFlow(context, "dat-token-1", "dat_token");
        Thread.sleep(200);
        assertTrue(server.reports().isEmpty());
        assertTrue(RemReporter.getActions("dat_token").isEmpty());
    }

    private boolean stored(String key) {
        return context.getSharedPreferences("com.valsaro.remmodule_ASDK_REM", Context.MODE_PRIVATE)
                .contains(AppConfig.INSTANCE.environment + key);
    }
}
