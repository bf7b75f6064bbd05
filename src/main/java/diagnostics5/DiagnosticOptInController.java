/*
 * Combines the user's diagnostics opt-in with the READ_PHONE_STATE permission into one agreed
 * state and announces each change as a local agreed or disagreed broadcast. context, guard and
 * optInStatus are never set in this class and must be supplied before start; the constructor
 * passes the instance to the app component's injectLauncher. start subscribes to
 * DiagnosticStateChangedEvent, requests the permission, reads the current values and computes the
 * state. Later permission grants and opt-in events update it until stop disposes the subscription
 * and removes the permission listener.
 */
package diagnostics5;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.TypedEventBus;
import broadcast.LocalBroadcasts;

import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

public class DiagnosticOptInController implements EventSource, PermissionUtil.PermissionListener {
    public Context context;
    public boolean allowed;
    public boolean started;
    public Disposable subscription;

    public OptInStatus optInStatus;
    public TypedEventBus guard;

    public boolean phonePermissionGranted;
    public boolean optedIn;

    public DiagnosticOptInController() {
        ((AppComponent) AppComponentHolder.instance.component).injectLauncher(this);
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean start() {
        if (started) return false;
        started = true;

        subscription = guard.ofType(DiagnosticStateChangedEvent.class)
                .subscribe(diagnosticStateChangedEvent -> {
                    boolean state = diagnosticStateChangedEvent.state;
                    // Repeated events with the same value are ignored, so only a real change
                    // reaches updateAgreement.
                    if (state != optedIn) {
                        optedIn = state;
                        updateAgreement();
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // The request comes before the check; a grant that arrives later is delivered through
        // onPermissionAvailable.
        new PermissionUtil().requestPermission(context,this, Manifest.permission.READ_PHONE_STATE);

        phonePermissionGranted = new PermissionUtil().checkPermission(context,Manifest.permission.READ_PHONE_STATE);
        optedIn = optInStatus.isDiagnosticsAllowed();
        updateAgreement();
        return true;
    }

    public final void updateAgreement() {
        boolean agreed = optedIn && phonePermissionGranted;

        // allowed starts false, so broadcasts go out only on transitions: a first result of false
        // sends nothing, and true followed by false sends agreed and then disagreed.
        if (agreed == allowed) return;

        allowed = agreed;

        if (allowed) {
            Intent i = new Intent("com.valsaro.diagnosticsdk.DIAGNOSTIC_AGREED");
            LocalBroadcasts.getInstance(context).sendBroadcast(i);
        }else {
            Intent i = new Intent("com.valsaro.diagnosticsdk.DIAGNOSTIC_DISAGREED");
            LocalBroadcasts.getInstance(context).sendBroadcast(i);
        }
    }

    @Override
    public void onPermissionAvailable(String permission) {
        phonePermissionGranted =true;
        updateAgreement();
    }

    @Override
    public boolean stop() {
        if (!started) return false;

        subscription.dispose();
        new PermissionUtil().removeListener(this, Manifest.permission.READ_PHONE_STATE);
        started = false;
        return true;
    }
}
