package app.devicehealth.service;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponent2;

public class ContextHolder {

    /**
     * Read when the object is created, so the app component must already be set.
     */
    public Context context = ((AppComponent) AppComponent2.instance.component).contextProvider.get();

}
