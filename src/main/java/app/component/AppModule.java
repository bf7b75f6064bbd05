package app.component;

import android.content.Context;

import app.components.ComponentRegistry;

public class AppModule {
    public Context context;
    public ComponentRegistry cache;

    public AppModule(Context applicationContext) {
        // The application context is stored so this module never holds onto a shorter-lived
        // context.
        context = applicationContext.getApplicationContext();
        cache = new ComponentRegistry();
    }
}
