package com.evdaro.ms.smf.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ProxyInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.prefs.PreferenceStore;
import app.prefs.SmfClient;
import app.prefs.SmfRequestProcessor;
import com.valsaro.popsigning.TestAndroidKeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import server.SmfServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExternalServiceTest.SimCardShadow.class)
public class ExternalServiceTest {
    /** A phone with a SIM inserted (the stock shadow has no card). */
    @Implements(TelephonyManager.class)
    public static class SimCardShadow extends ShadowTelephonyManager {
        @Implementation
        protected boolean hasIccCard() {
            return true;
        }

        @Implementation
        protected String getIsimImpi() {
            return "310120123456789@ims.mnc120.mcc310.3gppnetwork.org";
        }
    }

    private static final String PROXY_SCOPE = "https://deviceservices.evdaro.com/auth/modify_device_global_proxy";

    private Context context;
    private SmfServer server;
    /** Held as the system holds a bound service: its handler keeps only a weak reference to it. */
    private ExternalService bound;
    private Messenger service;
    private HandlerThread replyThread;
    private final BlockingQueue<Bundle> replies = new LinkedBlockingQueue<>();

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
        server.clients.put("client-1", "secret-1");
        server.users.put("ann", "pw");
        server.userScopes.put("ann", new HashSet<>(Arrays.asList("access_device_info", "access_deg_info", PROXY_SCOPE)));
        server.users.put("bob", "pw");
        server.degApps.put("VoWiFi", new java.util.HashMap<>(java.util.Map.of("version", "3", "e911_address", "set")));
        PreferenceStore prefs = PreferenceStore.Companion.getInstance(context);
        prefs.putString("smf", "server_url", server.baseUrl());
        prefs.putString("deg", "deg_sc_hostname", server.degUrl());

        ShadowTelephonyManager sim = shadowOf(context.getSystemService(TelephonyManager.class));
        sim.setLine1Number("9135550100");
        sim.setSubscriberId("310120123456789");
        sim.setSimSerialNumber("8901260123456789012");
        sim.setImei("356938035643809");
        sim.setGroupIdLevel1("000001ff");

        Intent bind = new Intent("com.evdaro.ms.smf.services.action.CARRIER_SERVICE")
                .setPackage(context.getPackageName())
                .putExtra("com.evdaro.ms.smf.services.extra.PACKAGE_NAME", "com.example.caller");
        bound = Robolectric.buildService(ExternalService.class, bind).create().get();
        service = new Messenger(bound.onBind(bind));
        replyThread = new HandlerThread("replies");
        replyThread.start();
    }

    @After
    public void tearDown() {
        server.close();
        replyThread.quit();
        WorkManagerImpl.setDelegate(null);
    }

    private JSONObject send(int category, Bundle data) throws Exception {
        Message msg = Message.obtain(null, category);
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(replyThread.getLooper()) {
            @Override
            public void handleMessage(Message reply) {
                replies.add(reply.getData());
            }
        });
        service.send(msg);
        Bundle reply = null;
        for (int i = 0; i < 300 && reply == null; i++) {
            shadowOf(context.getMainLooper()).idle();
            reply = replies.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no reply; server saw " + server.requests, reply);
        return new JSONObject(reply.getString("smf_response_body"));
    }

    private static Bundle request(int transactionId) {
        Bundle data = new Bundle();
        data.putInt("smf_transaction_id", transactionId);
        return data;
    }

    private String signIn(String user) throws Exception {
        Bundle data = request(0);
        data.putString("smf_oauth_client_id", "client-1");
        data.putString("smf_oauth_client_secret", "secret-1");
        data.putString("smf_oauth_grant_type", "password");
        data.putString("smf_oauth_username", user);
        data.putString("smf_oauth_password", "pw");
        JSONObject token = send(1, data);
        assertTrue(token.toString(), token.has("access_token"));
        return token.toString();
    }

    @Test
    public void signedInCallerGetsIdentifiersAndCallerWithoutScopeIsRefused() throws Exception {
        Bundle ids = request(5);
        ids.putInt("smf_telecom_identifiers", 0x1 | 0x10 | 0x20 | 0x40);
        ids.putString("smf_oauth_token", signIn("ann"));
        JSONObject answer = send(0, ids);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals("9135550100", answer.getString("mdn"));
        assertEquals("310120123456789", answer.getString("imsi"));
        assertEquals("8901260123456789012", answer.getString("iccid"));
        assertEquals("356938035643809", answer.getString("imei"));
        assertEquals(server.requestsTo("/quv/oauth2/token").get(0).get("app_identifier"), context.getPackageName());

        Bundle gid = request(6);
        gid.putString("smf_oauth_token", signIn("bob"));
        JSONObject refused = send(0, gid);
        assertFalse(refused.has("gid1"));
        assertEquals(5, refused.getJSONArray("errors").getJSONObject(0).getInt("code"));

        JSONObject noToken = send(0, request(6));
        assertEquals("invalid_token", noToken.getJSONArray("errors").getJSONObject(0).getString("message"));
    }

    @Test
    public void anUnreadableValidationAnswerRefusesTheCaller() throws Exception {
        Bundle gid = request(6);
        gid.putString("smf_oauth_token", signIn("ann"));
        server.validationPage = "<html>Down for maintenance</html>";
        JSONObject refused = send(0, gid);
        assertFalse(refused.has("gid1"));
        assertEquals("validation_check_failed", refused.getJSONArray("errors").getJSONObject(0).getString("message"));
    }

    @Test
    public void cacheValuesAreWrittenAndReadBack() throws Exception {
        Bundle put = request(107);
        put.putString("smf_xp", "xp-42");
        assertTrue(send(0, put).getBoolean("success"));
        assertEquals("xp-42", send(0, request(106)).getString("xp"));

        Bundle sub = request(109);
        sub.putString("smf_sub_id", "7");
        send(0, sub);
        assertEquals("7", send(0, request(108)).getString("subId"));
        assertEquals(10, send(0, request(199)).getJSONArray("errors").getJSONObject(0).getInt("code"));
    }

    @Test
    public void globalProxyIsSetForTheCallerAndClearedAgain() throws Exception {
        PackageInfo self = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        self.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(self.signingInfo).setSignatures(new Signature[] {new Signature("0a0b0c")});
        String token = signIn("ann");
        Bundle set = request(102);
        set.putString("smf_oauth_token", token);
        set.putString("callingPackageName", context.getPackageName());
        set.putParcelable("globalProxy", ProxyInfo.buildDirectProxy("proxy.example", 8080));
        JSONObject setAnswer = send(0, set);
        assertTrue(setAnswer.toString(), setAnswer.optBoolean("success"));
        assertEquals("proxy.example", Settings.Global.getString(context.getContentResolver(), "global_http_proxy_host"));
        assertEquals(context.getPackageName(), PreferenceStore.Companion.getInstance(context).getLockPackage());

        Bundle again = request(102);
        again.putString("smf_oauth_token", token);
        again.putString("callingPackageName", context.getPackageName());
        again.putParcelable("globalProxy", ProxyInfo.buildDirectProxy("other.example", 3128));
        assertEquals("global_proxy_already_set", send(0, again).getJSONArray("errors").getJSONObject(0).getString("message"));

        Bundle clear = request(103);
        clear.putString("smf_oauth_token", token);
        clear.putString("callingPackageName", context.getPackageName());
        JSONObject cleared = send(0, clear);
        assertTrue(cleared.toString(), cleared.optBoolean("success"));
        assertEquals("", Settings.Global.getString(context.getContentResolver(), "global_http_proxy_host"));
        assertFalse(PreferenceStore.Companion.getInstance(context).hasLockPackage());
    }

    @Test
    public void degEntitlementRunsEapAkaWithTheSimAgainstTheServer() throws Exception {
        ShadowTelephonyManager sim = shadowOf(context.getSystemService(TelephonyManager.class));
        shadowOf((android.app.Application) context).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE");
        sim.setIccAuthentication(server.usimAnswer());
        Bundle deg = request(1);
        deg.putString("smf_oauth_token", signIn("ann"));
        deg.putString("service_name", "VoWiFi");
        deg.putBoolean("force", true);
        JSONObject answer = send(2, deg);
        assertTrue(answer.toString(), answer.has("VoWiFi"));
        assertEquals("set", answer.getJSONObject("VoWiFi").getString("e911_address"));
        assertEquals(2, server.requestsTo("/deg").size());
        assertTrue(server.requestsTo("/deg").get(1).containsKey("eap-relay-packet"));
        assertFalse(PreferenceStore.Companion.getInstance(context).getString("deg", "deg_token").isEmpty());

        sim.setIccAuthentication(null);
        PreferenceStore.Companion.getInstance(context).putString("deg", "deg_token", "");
        JSONObject failed = send(2, deg.deepCopy());
        assertEquals("deg_response_empty", failed.getJSONArray("errors").getJSONObject(0).getString("message"));
    }

    @Test
    public void smfClientGetsAnswersFromTheProcessor() throws Exception {
        SmfClient client = SmfClient.getInstance(context);
        Message put = client.obtainMessage(0);
        Bundle data = request(107);
        data.putString("smf_xp", "from-client");
        put.setData(data);
        assertTrue(client.sendRequest(put).getBoolean("success"));
        Message get = client.obtainMessage(0);
        get.setData(request(106));
        assertEquals("from-client", client.sendRequest(get).getString("xp"));
    }
}
