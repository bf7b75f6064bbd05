/*
 * Collaborators come from AppComponent once, in the constructor, and are reused for every intent.
 * handleIntent ignores the action value and the intent contents, so any action routed here
 * triggers the same sequence. Each preference change is committed with its own apply.
 */
package app.devicehealth;

import android.content.Intent;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsComponent;
import app.diagnostics.DiagnosticsPreferences;
import app.diagnostics.TimestampPreferences;
import service.intent.IntentHandler;
import tracking.StateTracker;
import app.wireless.LocationProviderHolder;
import app.wireless.WifiPreferencesProvider;

/**
 * On a Bluetooth connection, records the time, clears toggle, Wi-Fi and future timestamp
 * state, and resamples the tracker.
 */
public class BluetoothConnectHandler implements IntentHandler {

  public LocationProviderHolder btPrefs;
  public DiagnosticsComponent btState;
  public TimestampPreferences settings;

  public BluetoothConnectHandler() {
    // Throws ClassCastException if the holder's component is not an AppComponent.
    AppComponent component = ((AppComponent) AppComponentHolder.instance.component);
    btState = component.engineProvider.get();
    btPrefs = component.createPolicy();
    settings = component.storageProvider.get();
  }

  @Override
  public void handleIntent(Enum action, Intent intent) {
    ServiceAction serviceAction = (ServiceAction) action;

    DiagnosticsPreferences connectionPrefs = btPrefs.provider;
    long currentTimeMillis = System.currentTimeMillis();
    // This key is used as written, while the toggle and Wi-Fi keys go through buildKey.
    connectionPrefs.editor.putLong("last_bt_con", currentTimeMillis);
    connectionPrefs.editor.apply();
    DiagnosticsPreferences togglePrefs = btPrefs.provider;
    togglePrefs.editor.remove(togglePrefs.buildKey("toggled_on"));
    togglePrefs.editor.apply();
    StateTracker tracker = btState.tracker;
    // Locking the tracker keeps the reset and the fresh read together for any other code that also
    // synchronizes on it.
    synchronized (tracker) {
      tracker.reset();
      tracker.update(tracker.source.read());
    }
    // A new provider is made on each call rather than kept in a field.
    DiagnosticsPreferences wifiPrefs = new WifiPreferencesProvider();
    wifiPrefs.editor.remove(wifiPrefs.buildKey("timestamp"));
    wifiPrefs.editor.apply();
    settings.clearExpiredTimestamps();

  }

  @Override
  public void stop() {

  }
}
