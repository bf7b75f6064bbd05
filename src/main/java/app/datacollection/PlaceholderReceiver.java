/*
 * Broadcast receiver that accepts any intent and does nothing; its constant is 0.
 */
package app.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaceholderReceiver extends BroadcastReceiver
{
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onReceive(Context context, Intent intent) { /* No-op */ }
}
