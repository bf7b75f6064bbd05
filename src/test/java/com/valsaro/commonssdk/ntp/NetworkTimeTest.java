package com.valsaro.commonssdk.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import androidx.test.core.app.ApplicationProvider;
import net.valleno.PermissionUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTimeTest {
    // The stand-in's clock runs an hour ahead, so its answers cannot be mistaken for the device clock.
    private static final long OFFSET = 3_600_000L;

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        NetworkTime.instance = null;
        PermissionUtils.instance = null;
    }

    private void pointAt(SntpStandIn server, int autoTime) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, autoTime);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, autoTime);
        context.getSharedPreferences("com.valsaro.commonssdk_ASDK_NETWORK_TIME", Context.MODE_PRIVATE).edit()
                .putString(NetworkTime.HOST_SETTING, server.hostSetting()).commit();
    }

    @Test
    public void takesTheTimeFromTheServerNamedInTheSettingAndCachesIt() throws Exception {
        try (SntpStandIn server = new SntpStandIn(OFFSET)) {
            pointAt(server, 0);
            NetworkTime networkTime = NetworkTime.getInstance(context);

            TimeInfo info = networkTime.requestTime().blockingFirst();

            assertNull(info.exception);
            assertEquals(System.currentTimeMillis() + OFFSET, info.time, 2000);
            assertEquals(System.currentTimeMillis() + OFFSET, networkTime.getCachedTime(), 2000);
            assertEquals(System.currentTimeMillis() + OFFSET, networkTime.getTime().blockingFirst().time, 2000);
            assertTrue(server.requests >= 1);
        }
    }

    @Test
    public void trustsTheDeviceClockWhenAutomaticTimeIsOn() throws Exception {
        try (SntpStandIn server = new SntpStandIn(OFFSET)) {
            pointAt(server, 1);
            NetworkTime networkTime = NetworkTime.getInstance(context);

            TimeInfo info = networkTime.requestTime().blockingFirst();

            assertEquals(System.currentTimeMillis(), info.time, 2000);
            assertEquals(0, info.roundTripTime);
            assertEquals(0, server.requests);
        }
    }
}
