/*
 * Keeps the LocalBroadcasts instance obtained for the given context when the holder is built.
 */
package app.datacollection;

import android.content.Context;

import broadcast.LocalBroadcasts;

public class ConfigHolder {
    public final LocalBroadcasts settings;


    public ConfigHolder(Context context) {
        this.settings = LocalBroadcasts.getInstance(context);
    }

}
