package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.prefs.OAuthClient;
import app.prefs.PreferenceStore;
import app.prefs.SmfClient;
import app.prefs.SmfRequestProcessor;
import com.valsaro.ms.smf.carrierhub.R;
import com.valsaro.popsigning.TestAndroidKeyStore;
import java.time.Duration;
import java.util.concurrent.Executor;
import libsmf.LibSmf;
import oauth.OAuthToken;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import server.SmfServer;

@RunWith(RobolectricTestRunner.class)
public class OAuthAuthorizeTest {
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
        PreferenceStore.Companion.getInstance(context).putString("smf", "server_url", server.baseUrl());
        shadowOf(context.getSystemService(TelephonyManager.class)).setImei("356938035643809");
    }

    @After
    public void tearDown() {
        server.close();
        WorkManagerImpl.setDelegate(null);
    }

    private OAuthClient client() {
        OAuthClient client = new OAuthClient(context);
        client.setClientId(LibSmf.API_KEY);
        client.setClientSecret(LibSmf.API_SECRET);
        return client;
    }

    /** The intent OAuthClient.authorize starts, as a calling screen would send it. */
    private Intent authorizeIntent() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(client().authorize(caller, "BST", 100, null, null));
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return started.intent;
    }

    private static void signIn(OAuthAuthorize page, String user, String password) throws InterruptedException {
        ((EditText) page.findViewById(R.id.username)).setText(user);
        ((EditText) page.findViewById(R.id.password)).setText(password);
        page.findViewById(R.id.sign_in).performClick();
        for (int i = 0; i < 100 && !page.findViewById(R.id.sign_in).isEnabled() && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInReturnsACodeThatBuysAUserToken() throws Exception {
        Intent intent = authorizeIntent();
        assertEquals("com.evdaro.ms.smf.action.AUTHORIZE_CLIENT", intent.getAction());
        OAuthAuthorize page = Robolectric.buildActivity(OAuthAuthorize.class, intent).setup().get();

        signIn(page, "ann", "wrong");
        assertFalse(page.isFinishing());
        assertEquals(context.getString(R.string.oauth_sign_in_failed), ((TextView) page.findViewById(R.id.status)).getText().toString());

        signIn(page, "ann", "pw");
        assertTrue(page.isFinishing());
        assertEquals(100, shadowOf(page).getResultCode());
        String code = shadowOf(page).getResultIntent().getStringExtra("smf_oauth_code");
        assertNotNull(code);

        OAuthToken token = client().requestAccessTokenFromCode(code, false);
        assertNotNull(token);
        assertEquals("ann", server.subscribers.tokenUsers.get(token.getAccessToken()));
        assertEquals("BST", server.requestsTo("/quv/oauth2/authorize").get(1).get("brand"));
    }

    @Test
    public void missingClientSecretFinishesWith102() {
        Intent intent = authorizeIntent().putExtra("smf_oauth_client_secret", "");
        OAuthAuthorize page = Robolectric.buildActivity(OAuthAuthorize.class, intent).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(102, shadowOf(page).getResultCode());
    }
}
