package app.diagnostics;

import android.content.Context;

import app.diagnostics3.TypedEventBus;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Receives the diagnostics UI events from the bus for the diagnostics component.
 */
public class EventReceiver extends UploadNotifier {
    public Context context;
    public TypedEventBus eventBus;
    public CompositeDisposable registry;
    public DiagnosticsComponent diagnosticsComponent;
}
