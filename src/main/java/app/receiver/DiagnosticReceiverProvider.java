/*
 * Builds a DiagnosticBroadcastReceiver by taking one value from each of eight providers and
 * assigning it to the matching public field, in the manner of a dependency-injection factory. Each
 * get call creates a new receiver and calls every provider exactly once, so whether helpers are
 * shared between receivers depends on the providers passed in. The receiver's onReceive reassigns
 * all of these fields from the application component, so the values set here last only until the
 * first broadcast is handled.
 */
package app.receiver;

import android.content.Context;

import javax.inject.Provider;

import listeners.AkaHeader;
import listeners.BluetoothListener;
import listeners.PackageChangeListener;
import listeners.TimeChangeHandler;
import listeners.TimezoneHandler;

import oem.OemIntentHandler;
import shutdown.ShutdownHandler;

public final class DiagnosticReceiverProvider implements Provider<DiagnosticBroadcastReceiver> {

  /**
   * Providers are stored exactly as passed, with no null checks; a null provider fails only when
   * get is called.
   */
  public final Provider<Context> contextProvider;
  public final Provider<OemIntentHandler> sdkSessionProvider;
  public final Provider<PackageChangeListener> packageListenerProvider;
  public final Provider<AkaHeader> userPresentListenerProvider;
  public final Provider<ShutdownHandler> shutdownHandlerProvider;
  public final Provider<TimeChangeHandler> timeChangeHandlerProvider;
  public final Provider<TimezoneHandler> timezoneHandlerProvider;
  public final Provider<BluetoothListener> bluetoothListenerProvider;

  @Override
  public DiagnosticBroadcastReceiver get() {

    // A new receiver on every call; its constructor leaves all fields null until the assignments
    // below.
    DiagnosticBroadcastReceiver diagnosticBroadcastReceiver = new DiagnosticBroadcastReceiver();
    diagnosticBroadcastReceiver.context = this.contextProvider.get();
    diagnosticBroadcastReceiver.sdkSession = this.sdkSessionProvider.get();
    diagnosticBroadcastReceiver.packageListener = this.packageListenerProvider.get();
    diagnosticBroadcastReceiver.userPresentListener = this.userPresentListenerProvider.get();
    diagnosticBroadcastReceiver.shutdownHandler = this.shutdownHandlerProvider.get();
    diagnosticBroadcastReceiver.timeChangeHandler = this.timeChangeHandlerProvider.get();
    diagnosticBroadcastReceiver.timezoneHandler = this.timezoneHandlerProvider.get();
    diagnosticBroadcastReceiver.bluetoothListener = this.bluetoothListenerProvider.get();
    return diagnosticBroadcastReceiver;
  }

  /**
   * Parameter order matches field order, and each provider has a different type argument, so
   * swapping two arguments fails to compile.
   */
  public DiagnosticReceiverProvider(Provider<Context> contextProvider,
      Provider<OemIntentHandler> sdkSessionProvider,
      Provider<PackageChangeListener> packageListenerProvider,
      Provider<AkaHeader> userPresentListenerProvider,
      Provider<ShutdownHandler> shutdownHandlerProvider,
      Provider<TimeChangeHandler> timeChangeHandlerProvider,
      Provider<TimezoneHandler> timezoneHandlerProvider,
      Provider<BluetoothListener> bluetoothListenerProvider) {
    this.contextProvider = contextProvider;
    this.sdkSessionProvider = sdkSessionProvider;
    this.packageListenerProvider = packageListenerProvider;
    this.userPresentListenerProvider = userPresentListenerProvider;
    this.shutdownHandlerProvider = shutdownHandlerProvider;
    this.timeChangeHandlerProvider = timeChangeHandlerProvider;
    this.timezoneHandlerProvider = timezoneHandlerProvider;
    this.bluetoothListenerProvider = bluetoothListenerProvider;
  }
}
