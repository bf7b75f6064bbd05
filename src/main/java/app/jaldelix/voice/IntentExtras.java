/*
 * Holds an intent's extras bundle together with an alarm scheduler and a context taken from the
 * shared application component.
 */
package app.jaldelix.voice;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.alarm.AlarmScheduler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;

public class IntentExtras {
    public final Bundle extras;
    public static final Random random = new Random();
    public AlarmScheduler alarmScheduler;
    public Context context;

    public IntentExtras(Intent intent) {
        // AppComponentHolder.instance.component must already be set and be an AppComponent before
        // any instance is built.
        AppComponent component = (AppComponent)AppComponentHolder.instance.component;
        this.alarmScheduler = component.handlerProvider.get();
        this.context = component.contextProvider.get();
        // Intent.getExtras returns null when the intent carries no extras.
        this.extras = intent.getExtras();
    }
}
