package listeners;

import fusedlocation.LocationUpdateListener;

/** A one-shot listener for a location request made through {@code LocationFacade.locationClient}. */
public interface LocationChangeListener extends LocationUpdateListener {
}
