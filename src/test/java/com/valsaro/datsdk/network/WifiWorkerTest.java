package com.valsaro.datsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.annotation.NonNull;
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
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import io.reactivex.Single;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiWorkerTest {
    private final Executor direct = Runnable::run;
    private Context context;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(AsdkContextProvider.class, "com.valsaro.ms.smf.carrierhub.asdkcontextprovider");
        context = ApplicationProvider.getApplicationContext();
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(direct), true));
        ProbeRanWorker.RUNS.set(0);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.getInstance(context).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void waitsForUnmeteredThenQueuesTheRanWorkerForMeteredWhichRegistersAgain() throws Exception {
        WifiWorker.init(context, "Probe_Worker", ProbeRanWorker.class, new Data.Builder().putString("client_id", "c1").build());

        WorkSpec wifi = uniqueSpec("WIFI_NAME");
        assertEquals(WifiWorker.class.getName(), wifi.workerClassName);
        assertEquals(NetworkType.UNMETERED, wifi.constraints.getRequiredNetworkType());
        assertEquals(ProbeRanWorker.class.getName(), wifi.input.getString("RAN_CLASS_WORKER_KEY_NAME"));

        assertEquals(ListenableWorker.Result.success(), new WifiWorker(context, params(wifi.input)).startWork().get(10, TimeUnit.SECONDS));

        WorkSpec ran = uniqueSpec("Probe_Worker");
        assertEquals(ProbeRanWorker.class.getName(), ran.workerClassName);
        assertEquals(NetworkType.METERED, ran.constraints.getRequiredNetworkType());
        assertEquals(BackoffPolicy.EXPONENTIAL, ran.backoffPolicy);
        assertEquals(10_000L, ran.backoffDelayDuration);
        assertEquals("c1", ran.input.getString("client_id"));

        int before = ProbeRanWorker.RUNS.get();
        assertEquals(ListenableWorker.Result.success(), new ProbeRanWorker(context, params(ran.input)).startWork().get(10, TimeUnit.SECONDS));
        assertEquals(before + 1, ProbeRanWorker.RUNS.get());
        // The RAN worker puts a fresh WifiWorker request in place of the first one.
        assertNotEquals(wifi.id, uniqueSpec("WIFI_NAME").id);
    }

    @Test
    public void rejectsWorkersThatAreNotRanWorkersAndFailsOnAnUnknownClass() throws Exception {
        assertThrows(ASDKException.class, () -> WifiWorker.init(context, "Probe_Worker", WifiWorker.class));
        assertThrows(ASDKException.class, () -> WifiWorker.init(context, "", ProbeRanWorker.class));
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("WIFI_NAME").get().isEmpty());

        Data missing = new Data.Builder().putString("RAN_CLASS_WORKER_KEY_NAME", "com.valsaro.NoSuchWorker")
                .putString("RAN_WORKER_KEY_NAME", "Probe_Worker").build();
        assertEquals(ListenableWorker.Result.failure(), new WifiWorker(context, params(missing)).startWork().get(10, TimeUnit.SECONDS));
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

/** A RAN worker for the test; top level, since WifiWorker loads it by its canonical name. */
class ProbeRanWorker extends RanRxWorker {
    static final AtomicInteger RUNS = new AtomicInteger();

    public ProbeRanWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Single<ListenableWorker.Result> doRanWork() {
        RUNS.incrementAndGet();
        return Single.just(ListenableWorker.Result.success());
    }
}
