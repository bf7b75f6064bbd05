package app.component;

import android.content.Context;

public class AppComponentHolder {
    /**
     * The lazy singleton is not synchronized, so two threads calling at the same time can each
     * build an instance.
     */
    public static AppComponentHolder instance;
    public AppGraph component;

    public AppComponentHolder(Context applicationContext) {
        // Only the application context is kept, so an activity context is not retained.
        AppModule appModule = new AppModule(applicationContext.getApplicationContext());
        component = new AppComponent(appModule);
    }

    public static AppComponentHolder getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new AppComponentHolder(applicationContext);
        }

        return instance;
    }
}
