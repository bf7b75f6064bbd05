package com.valsaro.environmentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prefs.PrefHolder;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentSdkImplTest {

    // One method: the SDK object keeps the preferences of the first context it saw.
    @Test
    public void readsUrlsFromTheAssetAndPointsThemAtTheOverrideHost() throws Exception {
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        Context context = ApplicationProvider.getApplicationContext();
        EnvironmentSdkImpl sdk = EnvironmentSdkImpl.INSTANCE;

        assertEquals("https://prod.asdk.invalid/dat/v1/token", sdk.getEnvironmentConfig("PROD", "API_DAT_TOKEN"));
        assertEquals("https://qa2.asdk.invalid/ndas/v1/token", sdk.getEnvironmentConfig("QA2", "API_NETWORK_TOKEN"));
        assertEquals("", sdk.getEnvironmentConfig("PROD", "NO_SUCH_KEY"));

        context.getSharedPreferences(PrefHolder.NAME, Context.MODE_PRIVATE).edit()
                .putString(EnvironmentSdkImpl.HOST_OVERRIDE, "http://127.0.0.1:8080/").commit();
        assertEquals("http://127.0.0.1:8080/dat/v1/token", sdk.getEnvironmentConfig("PROD", "API_DAT_TOKEN"));

        assertThrows(ASDKException.class, () -> sdk.getEnvironmentConfig(null, "API_DAT_TOKEN"));
        assertThrows(ASDKException.class, () -> sdk.getEnvironmentConfig("NOWHERE", "API_DAT_TOKEN"));
    }
}
