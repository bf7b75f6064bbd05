/*
 * Holder for one ContextHolder, filled by DependencyFactory's kind 0.
 */
package app.wiring;

import app.devicehealth.service.ContextHolder;

public class SettingsHolder {
    public ContextHolder settings;
}
