package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.ArrayList;

public class ConnectivityReceiver {

    public ArrayList<Listener> listeners = new ArrayList<>();

    public ConnectivityReceiver() {
        // Airplane mode changes carry their new state in the "state" extra.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Broadcasts without a "state" extra are ignored.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("state")) {
                        boolean state = intent.getExtras().getBoolean("state");
                        // Iterating over a snapshot lets listeners add or remove themselves during
                        // the callback without a ConcurrentModificationException.
                        Listener[] listeners = ConnectivityReceiver.this.listeners.toArray(new Listener[ConnectivityReceiver.this.listeners.size()]);
                        for (Listener listener : listeners) {
                            listener.onStateChanged(state);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    public interface Listener {
        void onStateChanged(boolean isConnected);
    }
}
