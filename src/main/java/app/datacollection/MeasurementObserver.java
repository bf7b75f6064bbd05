/*
 * Content observer that resolves the application context once, at construction, and sends a local
 * broadcast with a fixed action on every change it is told about.
 */
package app.datacollection;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import broadcast.LocalBroadcasts;

/**
 * Watches the SMS/MMS conversations and broadcasts a local message-failure intent on each change.
 */
public class MeasurementObserver extends ContentObserver {

    public Context target;

    public MeasurementObserver(Handler handler) {
        super(handler);
        // The application component must be set before this constructor runs.
        target = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LocalBroadcasts.getInstance(target).sendBroadcast(new Intent("message.failure.action"));
    }
}
