/*
 * Mutable holder for one LocationProviderHolder, set and read by other code.
 */
package app.wiring;

import app.wireless.LocationProviderHolder;

public class ComponentHolder {
    public LocationProviderHolder component;
}
