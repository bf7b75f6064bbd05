package ui;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import jobscheduler.ClassIdGenerator;

/**
 * Hands intents to JobIntentServices, with the job id derived from the service class.
 */
public class UiController {
    public ClassIdGenerator config;
    public Context context;

    public void enqueue(Intent intent, Class<?> serviceClass) {
        JobIntentService.enqueueWork(context, serviceClass, config.idFor(serviceClass), intent);
    }
}
