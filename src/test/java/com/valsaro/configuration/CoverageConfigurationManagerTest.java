package com.valsaro.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.BackoffPolicy;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.valsaro.configuration.network.model.ConfigurationNetworkResponse;
import com.valsaro.configuration.repository.DownloadWorker;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import io.reactivex.rxjava3.observers.TestObserver;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prefs.PrefHolder;
import server.ConfigurationServer;

@RunWith(RobolectricTestRunner.class)
public class CoverageConfigurationManagerTest {
    private final Executor direct = Runnable::run;
    private Context context;
    private ConfigurationServer server;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        forgetEnvironmentPreferences();
        context = ApplicationProvider.getApplicationContext();
        server = new ConfigurationServer();
        context.getSharedPreferences(PrefHolder.NAME, Context.MODE_PRIVATE).edit()
                .putString(EnvironmentSdkImpl.HOST_OVERRIDE, server.hostUrl()).commit();
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(direct), true));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        WorkManagerImpl.getInstance(context).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
        forgetEnvironmentPreferences();
    }

    /** The environment SDK keeps the preferences of the first context it saw; each test has a new one. */
    private static void forgetEnvironmentPreferences() throws Exception {
        Field prefs = EnvironmentSdkImpl.class.getDeclaredField("mPref");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void scheduledDownloadDeliversTheServedConfiguration() throws Exception {
        String json = "{\"feature\":\"" + UUID.randomUUID() + "\"}";
        server.setConfiguration(json);
        CoverageConfigurationManager manager = new CoverageConfigurationManager(context);
        TestObserver<ConfigurationNetworkResponse> observer = manager.getDefaultConfiguration().test();

        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(DownloadWorker.class.getName()).get();
        assertEquals(1, work.size());
        WorkSpec spec = WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString());
        assertEquals(TimeUnit.HOURS.toMillis(24), spec.intervalDuration);
        assertEquals(BackoffPolicy.EXPONENTIAL, spec.backoffPolicy);
        assertEquals(30_000L, spec.backoffDelayDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());

        assertEquals(ListenableWorker.Result.success(), runWorker(spec.workerClassName, 0));
        long end = System.currentTimeMillis() + 5_000;
        while (!hasPayload(observer, json) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(observer.values().toString(), hasPayload(observer, json));

        new CoverageConfigurationManager(context);
        List<WorkInfo> again = WorkManager.getInstance(context).getWorkInfosForUniqueWork(DownloadWorker.class.getName()).get();
        assertEquals(1, again.size());
        assertEquals(work.get(0).getId(), again.get(0).getId());
    }

    @Test
    public void failedDownloadIsRetriedUntilTheThirdAttempt() throws Exception {
        assertEquals(ListenableWorker.Result.retry(), runWorker(0));
        assertEquals(ListenableWorker.Result.failure(), runWorker(3));

        server.setConfiguration("{}");
        assertEquals(ListenableWorker.Result.success(), runWorker(1));

        server.close();
        assertEquals(ListenableWorker.Result.retry(), runWorker(1));
    }

    private static boolean hasPayload(TestObserver<ConfigurationNetworkResponse> observer, String json) {
        for (ConfigurationNetworkResponse response : observer.values()) {
            if (json.equals(response.getPayload()) && response.getHttpResponseCode() == 200) {
                return true;
            }
        }
        return false;
    }

    private ListenableWorker.Result runWorker(int attempt) throws Exception {
        return runWorker(DownloadWorker.class.getName(), attempt);
    }

    private ListenableWorker.Result runWorker(String workerClassName, int attempt) throws Exception {
        WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(direct);
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), attempt, direct, executor, WorkerFactory.getDefaultWorkerFactory(),
                null, null);
        return WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(context, workerClassName, params)
                .startWork().get(10, TimeUnit.SECONDS);
    }
}
