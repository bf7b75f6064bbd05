/*
 * Takes the application Context from the app component's provider at construction;
 * AppComponentHolder.instance must already be set.
 */
package app.devicehealth.service;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class ContextHolder {

    public Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();

}
