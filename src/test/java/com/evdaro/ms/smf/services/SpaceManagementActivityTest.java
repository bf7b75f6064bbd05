package com.evdaro.ms.smf.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valsaro.ms.smf.carrierhub.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpaceManagementActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private File dataDir;

    @Before
    public void fillAppData() throws IOException {
        dataDir = context.getFilesDir().getParentFile();
        assertTrue(prefs("deg").edit().putString("deg_sc_hostname", "https://deg.test").commit());
        assertTrue(prefs("smf").edit().putString("server_url", "https://smf.test").commit());
        assertTrue(prefs(context.getPackageName() + "_preferences").edit().putString("smf_address", "3").commit());
        write(new File(context.getFilesDir(), "report.bin"), 200_000);
        write(new File(context.getCacheDir(), "pages/page.html"), 5_000);
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void write(File file, int length) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
    }

    /** Settings starts the manifest's manageSpaceActivity by its class name. */
    private SpaceManagementActivity launch() {
        Intent intent = new Intent(Intent.ACTION_DEFAULT).setClassName(context, SpaceManagementActivity.class.getName());
        return Robolectric.buildActivity(SpaceManagementActivity.class, intent).setup().get();
    }

    private static String text(SpaceManagementActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsSizesAndClearsServiceAndAppData() {
        SpaceManagementActivity activity = launch();
        // deg.xml holds about a hundred bytes: more than a tenth of a KB, so it shows in KB.
        assertTrue(text(activity, R.id.service_data_size).matches("0\\.[1-9]\\d KB"));
        assertEquals("0.20 MB", text(activity, R.id.app_data_size));
        assertEquals(View.GONE, activity.findViewById(R.id.clear_push).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.token_data_size).getVisibility());

        activity.findViewById(R.id.clear_service).performClick();
        assertTrue(prefs("deg").getAll().isEmpty());
        assertFalse(new File(dataDir, "shared_prefs/deg.xml").exists());
        assertEquals("0.00 B", text(activity, R.id.service_data_size));
        assertEquals("https://smf.test", prefs("smf").getString("server_url", null));

        activity.findViewById(R.id.clear_app).performClick();
        assertFalse(new File(context.getFilesDir(), "report.bin").exists());
        assertFalse(new File(context.getCacheDir(), "pages/page.html").exists());
        assertEquals("0.00 B", text(activity, R.id.app_data_size));
    }

    @Test
    public void clearConfigurationRestoresThePreviousProxyAndForgetsSettings() throws InterruptedException {
        Settings.Global.putString(context.getContentResolver(), Settings.Global.HTTP_PROXY, "lock.proxy.test:8080");
        assertTrue(prefs("con").edit()
                .putString("lock_package", "com.example.lock")
                .putString("lock_package_proxy",
                        "{\"lock_package_proxy_host\":\"lock.proxy.test\",\"lock_package_proxy_port\":8080}")
                .putString("prev_proxy", "{\"prev_proxy_host\":\"old.proxy.test\",\"prev_proxy_port\":3128}")
                .commit());
        SpaceManagementActivity activity = launch();
        assertFalse(text(activity, R.id.configuration_data_size).startsWith("0.00"));

        activity.findViewById(R.id.clear_configuration).performClick();
        settle();

        assertEquals("old.proxy.test:3128",
                Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY));
        assertTrue(prefs("con").getAll().isEmpty());
        assertTrue(prefs("smf").getAll().isEmpty());
        assertTrue(prefs(context.getPackageName() + "_preferences").getAll().isEmpty());
        assertFalse(new File(dataDir, "shared_prefs/smf.xml").exists());
        assertFalse(new File(dataDir, "shared_prefs/con.xml").exists());
        assertEquals("0.00 B", text(activity, R.id.configuration_data_size));
        assertEquals("https://deg.test", prefs("deg").getString("deg_sc_hostname", null));
    }

    @Test
    public void proxyLockedByTheLockPackageIsKept() throws InterruptedException {
        Settings.Global.putString(context.getContentResolver(), Settings.Global.HTTP_PROXY, "lock.proxy.test:8080");
        assertTrue(prefs("con").edit()
                .putString("lock_package_state", "true")
                .putString("lock_package_proxy",
                        "{\"lock_package_proxy_host\":\"lock.proxy.test\",\"lock_package_proxy_port\":8080}")
                .commit());
        SpaceManagementActivity activity = launch();

        activity.findViewById(R.id.clear_configuration).performClick();
        settle();

        assertEquals("lock.proxy.test:8080",
                Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY));
        assertEquals("true", prefs("con").getString("lock_package_state", null));
        assertTrue(prefs("smf").getAll().isEmpty());
    }
}
