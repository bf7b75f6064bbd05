/*
 * Builds explicit Intents for TaskServiceQueue. Each Intent uses the application Context taken
 * from the app component at construction, and its action string comes from the given ServiceAction
 * combined with that Context.
 */
package app.devicehealth.service;

import android.content.Context;
import android.content.Intent;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.devicehealth.service.TaskServiceQueue;

public class ServiceIntentFactory {

    public Context context;

    { // initializer

        this.context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
    }

    public final Intent createIntent(ServiceAction serviceAction) {
        return new Intent(this.context, TaskServiceQueue.class).setAction(serviceAction.withPackage(context));
    }

}
