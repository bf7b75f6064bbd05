/*
 * Plain holder for a Context, a ContextHolder and a UiController.
 */
package app.wiring;

import android.content.Context;
import app.devicehealth.service.ContextHolder;
import ui.UiController;

public class ServiceHolder {
    public Context context;
    public ContextHolder settings;
    public UiController config;
}
