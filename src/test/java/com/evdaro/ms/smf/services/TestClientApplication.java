package com.evdaro.ms.smf.services;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.util.concurrent.Executor;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app as Robolectric starts it. On a device androidx.startup's provider sets up WorkManager before the
 * application starts; Robolectric creates no provider before Application.onCreate, so this does that set-up
 * (run in place, on a fresh in-memory database) and then runs the app's own start.
 */
public class TestClientApplication extends ClientApplication {
    @Override
    public void onCreate() {
        // This is the app's main process, where WorkManager schedules work.
        ShadowApplication.setProcessName(getApplicationInfo().processName);
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, config, new WorkManagerTaskExecutor(direct), true));
        super.onCreate();
    }
}
