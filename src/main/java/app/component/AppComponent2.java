package app.component;

import android.content.Context;

public class AppComponent2 {
    /**
     * The lazy singleton is not synchronized, so two threads calling at the same time can each
     * build an instance.
     */
    public static AppComponent2 instance;
    public AppGraph component;

    public AppComponent2(Context applicationContext) {
        // Only the application context is kept, so an activity context is not retained.
        AppModule appModule = new AppModule(applicationContext.getApplicationContext());
        component = new AppComponent(appModule);
    }

    public static AppComponent2 getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new AppComponent2(applicationContext);
        }

        return instance;
    }
}
