package com.evdaro.ms.smf.services.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.prefs.PreferenceStore;
import app.prefs.SmfClient;
import app.prefs.SmfRequestProcessor;
import com.evdaro.ms.smf.activities.OAuthAuthorize;
import com.evdaro.ms.smf.services.ExternalServiceTest;
import com.valsaro.ms.smf.carrierhub.R;
import com.valsaro.popsigning.TestAndroidKeyStore;
import device.UiccManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import libsmf.LibSmf;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import server.SmfServer;
import server.SubscriberDesk;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExternalServiceTest.SimCardShadow.class)
public class AccessActivityTest {
    private static final String MDN = "9135550100";
    private static final String NEW_IMEI = "356938035643809";
    private static final String NEW_ICCID = "8901260999999999999";

    private Context context;
    private SmfServer server;
    private SubscriberDesk.Line line;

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
        line = server.subscribers.addLine("ann", "acct-1", MDN, "490154203237518", "8901260123456789012");
        PreferenceStore.Companion.getInstance(context).putString("smf", "server_url", server.baseUrl());

        PackageInfo self = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        self.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(self.signingInfo).setSignatures(new Signature[0]);
        self.applicationInfo.metaData = new Bundle();
        self.applicationInfo.metaData.putInt("com.evdaro.ms.smf.sdk_version", 19);

        TelephonyManager phone = context.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager sim = shadowOf(phone);
        sim.setTelephonyManagerForSubscriptionId(1, phone);
        sim.setImei(NEW_IMEI);
        sim.setSimSerialNumber(NEW_ICCID);
        sim.setNetworkOperator("310120");
    }

    @After
    public void tearDown() {
        server.close();
        WorkManagerImpl.setDelegate(null);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static Fragment page(AccessActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void waitForPage(AccessActivity activity, Class<?> pageClass) throws InterruptedException {
        try {
            waitUntil(() -> pageClass.isInstance(page(activity)));
        } catch (AssertionError e) {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(ErrorDialogFragment.class.getName());
            StringBuilder seen = new StringBuilder();
            for (java.util.Map<String, String> r : server.requests) seen.append(r.get("path")).append(' ');
            throw new AssertionError("on " + page(activity) + ", dialog " + (dialog == null ? null : dialog.getArguments())
                    + ", requests " + seen, e);
        }
    }

    private static final String PROVISIONING = "com.evdaro.ms.smf.services.action.PROVISIONING_EVENT";

    private List<Map<String, String>> requests(String endpoint) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : server.requests) if (r.get("path").endsWith(endpoint)) out.add(r);
        return out;
    }

    private boolean provisioningSent() {
        for (Intent i : shadowOf((android.app.Application) context).getBroadcastIntents()) if (PROVISIONING.equals(i.getAction())) return true;
        return false;
    }

    /** Launched for a result by a setup app, with the reason and the subscription. */
    private AccessActivity launch() {
        return launch("hfa");
    }

    private AccessActivity launch(String reason) {
        Intent intent = new Intent(context, AccessActivity.class)
                .putExtra("smf_activiation_reason", reason)
                .putExtra("smf_subscription_id", 1);
        ActivityController<AccessActivity> controller = Robolectric.buildActivity(AccessActivity.class, intent);
        shadowOf(controller.get()).setCallingPackage("com.example.setupwizard");
        return controller.setup().get();
    }

    /** Welcome, "switch my line", the sign-in page and its result, up to the code screen. */
    private AccessActivity signInAndSendCode() throws Exception {
        return signInAndSendCode("hfa");
    }

    private AccessActivity signInAndSendCode(String reason) throws Exception {
        AccessActivity activity = launch(reason);
        if ("hfa".equals(reason)) {
            waitForPage(activity, WelcomeFragment.class);
            activity.findViewById(R.id.yes).performClick();
        }
        waitForPage(activity, ActivateFragment.class);
        activity.findViewById(R.id.swap).performClick();

        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.evdaro.ms.smf.action.AUTHORIZE_CLIENT", login.intent.getAction());
        // The brand the server holds for this device (looked up by its IMEI) goes to sign-in with the subscription.
        assertEquals(1, requests("/smf/2.0/devices/id/" + NEW_IMEI).size());
        assertEquals(server.subscribers.brand, login.intent.getStringExtra("smf_oauth_brand"));
        assertEquals(1, login.intent.getIntExtra("smf_subscription_id", -1));
        OAuthAuthorize page = Robolectric.buildActivity(OAuthAuthorize.class, new Intent(login.intent)).setup().get();
        ((EditText) page.findViewById(R.id.username)).setText("ann");
        ((EditText) page.findViewById(R.id.password)).setText("pw");
        page.findViewById(R.id.sign_in).performClick();
        waitUntil(page::isFinishing);
        assertEquals(server.subscribers.brand, requests("/oauth2/authorize").get(0).get("brand"));
        shadowOf(activity).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        waitForPage(activity, SendCodeFragment.class);
        ListView lines = activity.findViewById(R.id.subList);
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        activity.findViewById(R.id.send_code).performClick();
        waitForPage(activity, VerifyCodeFragment.class);
        return activity;
    }

    private void enterCode(AccessActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.codeInput)).setText(code);
        activity.findViewById(R.id.send_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sentCode() {
        assertEquals(1, line.messages.size());
        Matcher m = Pattern.compile("\\d{6}").matcher(line.messages.get(0));
        assertTrue(m.find());
        return m.group();
    }

    @Test
    public void plainLaunchFinishesWith102() {
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(102, shadowOf(activity).getResultCode());
    }

    @Test
    public void signedInSwapMovesTheLineToThisDevice() throws Exception {
        AccessActivity activity = signInAndSendCode();
        enterCode(activity, sentCode());

        waitForPage(activity, ConfirmationFragment.class);
        activity.findViewById(R.id.confirm).performClick();
        waitForPage(activity, SuccessFragment.class);
        assertEquals(NEW_IMEI, line.imei);
        assertEquals(NEW_ICCID, line.iccid);

        waitUntil(() -> !requests("/oauth2/revoke").isEmpty());
        assertFalse(server.subscribers.tokenUsers.containsValue("ann"));

        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("smf_process_status", -1));
        // For "hfa" the calling setup app provisions; the activity itself does not broadcast.
        assertFalse(provisioningSent());
    }

    @Test
    public void outsideSetupTheSwapEndsWithTheProvisioningBroadcast() throws Exception {
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.provisioning";
        receiver.activityInfo.name = "com.example.provisioning.Receiver";
        receiver.activityInfo.applicationInfo = new ApplicationInfo();
        receiver.activityInfo.applicationInfo.packageName = "com.example.provisioning";
        receiver.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(PROVISIONING), receiver);

        AccessActivity activity = signInAndSendCode("oobe");
        enterCode(activity, sentCode());
        waitForPage(activity, ConfirmationFragment.class);
        activity.findViewById(R.id.confirm).performClick();
        waitForPage(activity, SuccessFragment.class);

        activity.findViewById(R.id.done).performClick();
        assertTrue(provisioningSent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotionOfferedAfterTheSwapIsAddedToTheLine() throws Exception {
        server.subscribers.offer("TEP10", "Device protection", "10");
        AccessActivity activity = signInAndSendCode();
        enterCode(activity, sentCode());
        waitForPage(activity, ConfirmationFragment.class);
        activity.findViewById(R.id.confirm).performClick();

        waitForPage(activity, PromotionFragment.class);
        activity.findViewById(R.id.join).performClick();
        waitForPage(activity, SuccessFragment.class);
        assertTrue(line.socs.containsKey("TEP10"));
        Map<String, String> add = requests("/smf/2.0/subscribers/options/add").get(0);
        assertEquals(MDN, add.get("mdn"));
        assertEquals("TEP10", add.get("soc"));
    }

    @Test
    public void wrongCodesAreRejectedUntilTheTriesRunOut() throws Exception {
        AccessActivity activity = signInAndSendCode();
        String code = sentCode();
        String wrong = code.equals("000000") ? "111111" : "000000";
        for (int i = 0; i < 5; i++) {
            enterCode(activity, wrong);
            assertEquals(i + 1, activity.getRetryCount());
        }
        enterCode(activity, code);
        assertTrue(page(activity) instanceof VerifyCodeFragment);
        assertEquals(5, activity.getRetryCount());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ErrorDialogFragment.class.getName()));
        assertEquals("490154203237518", line.imei);
    }

    /** SIM OTA requests the app holds open with the ConnectivityManager. */
    private static long otaRequests(ShadowConnectivityManager connectivity) {
        return connectivity.getNetworkCallbacks().stream()
                .filter(cb -> cb.getClass().getName().startsWith(UiccManager.class.getName())).count();
    }

    @Test
    public void withoutAConnectionTheSimOtaNetworkIsHeldUntilTheActivityFinishes() throws Exception {
        // setUp's operator 310120 is one of ConnectionStatus.OTA_WHITELISTED.
        ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AccessActivity activity = launch();
        waitUntil(() -> otaRequests(connectivity) == 1);

        // The user backs out while the first screen is still loading.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("smf_process_status", -1));
        waitUntil(() -> otaRequests(connectivity) == 0);
    }

    @Test
    public void socsTheNewDeviceCannotCarryAreRemovedAndAnUpgradeOffered() throws Exception {
        server.subscribers.offer("TEP7", "Device protection", "7");
        server.subscribers.offer("TEP10", "Device protection plus", "10");
        server.subscribers.incompatibleDevices.put("TEP7", Set.of(NEW_IMEI));
        line.socs.put("TEP7", new JSONObject(server.subscribers.catalog.get("TEP7").toString()).put("active", 1));
        AccessActivity activity = signInAndSendCode();
        enterCode(activity, sentCode());
        waitForPage(activity, ConfirmationFragment.class);
        activity.findViewById(R.id.confirm).performClick();

        waitUntil(() -> NEW_IMEI.equals(line.imei));
        assertFalse(line.socs.containsKey("TEP7"));
        assertEquals("TEP7", requests("/smf/2.0/subscribers/options/remove").get(0).get("soc"));
        waitForPage(activity, PromotionUpgradeFragment.class);
        assertEquals("TEP7", activity.getPendingSoc().getCode());
        assertEquals("TEP10", activity.getSelectedSoc().getCode());

        activity.findViewById(R.id.upgrade).performClick();
        waitForPage(activity, SuccessFragment.class);
        assertEquals(Set.of("TEP10"), line.socs.keySet());
    }

    @Test
    public void withNoProvisioningReceiverTheUserIsAskedToRebootAndOkFinishes() throws Exception {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        AccessActivity activity = signInAndSendCode("oobe");
        enterCode(activity, sentCode());
        waitForPage(activity, ConfirmationFragment.class);
        activity.findViewById(R.id.confirm).performClick();
        waitForPage(activity, SuccessFragment.class);

        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reboot = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RebootDialog");
        AlertDialog dialog = (AlertDialog) reboot.getDialog();
        // Without the REBOOT permission only OK is offered.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Outside "hfa" and "settings" the activity sets no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(provisioningSent());
    }
}
