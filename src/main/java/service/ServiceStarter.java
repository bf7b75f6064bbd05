package service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * Starts the SDK's services: JobIntentServices get the intent as enqueued work, others are started.
 */
public class ServiceStarter {
    public Context context;

    public ServiceStarter(Context context) {
        this.context = context;
    }

    public void start(Intent intent, Class<?> serviceClass) {
        if (JobIntentService.class.isAssignableFrom(serviceClass)) {
            JobIntentService.enqueueWork(context, serviceClass, serviceClass.getName().hashCode(), intent);
        } else {
            context.startService(intent);
        }
    }
}
