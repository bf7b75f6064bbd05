package optin;

/**
 * The user's consent flags for diagnostics, location and special offers.
 */
public interface OptInState {
    boolean isDiagnosticsAllowed();

    boolean isLocationAllowed();

    boolean isSpecialOffersAllowed();

    OptInState setDiagnosticAllowedState(boolean allow);

    OptInState setLocationAllowed(boolean allow);

    OptInState setSpecialOffersAllowed(boolean allow);
}
