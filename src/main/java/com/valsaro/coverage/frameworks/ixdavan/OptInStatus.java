/*
 * Holds the user's diagnostics, location and special-offer opt-in choices, loaded from the
 * diagnostics preferences at construction. The setters change only the in-memory copy and return
 * this for chaining. submit compares that copy with the stored values; only if any value differs
 * does it write all three back and publish them together as a ToggleFlags event.
 */
package com.valsaro.coverage.frameworks.ixdavan;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;
import app.flags.ToggleFlags;

import logging.Logger2;

import optin.OptInState;

public class OptInStatus implements OptInState {
    /**
     * Local copies that the setters change; nothing is stored until submit.
     */
    private boolean diagnosticAllowed, locationAllowed, offersAllowed;
    public DiagnosticsPreferences diagnosticPreferences;

    public OptInStatus() {
        // Takes the preferences from the app component in AppComponentHolder, which must be set
        // before construction.
        diagnosticPreferences = ((AppComponent) AppComponentHolder.instance.component).stateProvider.get();
        diagnosticAllowed = diagnosticPreferences.isDiagnosticsAccepted();
        // Preference reads and writes are guarded by the preferences object's monitor
        synchronized (diagnosticPreferences) {
            // A missing key reads as false, so a user who never chose is treated as opted out.
            locationAllowed = diagnosticPreferences.preferences.getBoolean("KEY_CIQ_LOCATION_ACCEPTED", false);
        }
        synchronized (diagnosticPreferences) {
            offersAllowed = diagnosticPreferences.preferences.getBoolean("KEY_CIQ_SPECIAL_OFFER_ACCEPTED", false);
        }
    }

    /**
     * Returns this same object, so setters called on the result change this instance's pending
     * values.
     */
    public OptInState getOptInStatus() {
        return this;
    }

    @Override
    public boolean isDiagnosticsAllowed() {
        return diagnosticAllowed;
    }

    @Override
    public boolean isLocationAllowed() {
        return locationAllowed;
    }

    @Override
    public boolean isSpecialOffersAllowed() {
        return offersAllowed;
    }

    @Override
    public OptInStatus setDiagnosticAllowedState(boolean allow) {
        diagnosticAllowed = allow;
        return this;
    }

    @Override
    public OptInStatus setLocationAllowed(boolean allow) {
        locationAllowed = allow;
        return this;
    }

    @Override
    public OptInStatus setSpecialOffersAllowed(boolean allow) {
        offersAllowed = allow;
        return this;
    }

    public void submit() {
        // When nothing differs from storage, neither the preferences nor the flags are touched, so
        // a repeated submit with unchanged values writes and publishes nothing.
        if (isFlagsChanged()) {
            saveFlagsInPreference();
            // Published after the preferences are saved so both hold the same three values.
            new ToggleFlags(diagnosticAllowed, locationAllowed, offersAllowed).publish();
        }
    }

    private void saveFlagsInPreference() {
        // All three keys are written even when only one changed, each in its own locked block.
        synchronized (diagnosticPreferences) {
            Logger2.logger.log("Preference updated for: %s to %s", "KEY_CIQ_DIAGNOSTICS_ACCEPTED", diagnosticAllowed);
            diagnosticPreferences.editor.putBoolean("KEY_CIQ_DIAGNOSTICS_ACCEPTED", diagnosticAllowed);
            diagnosticPreferences.editor.apply();
        }
        synchronized (diagnosticPreferences) {
            Logger2.logger.log("Preference updated for: %s to %s", "KEY_CIQ_LOCATION_ACCEPTED", locationAllowed);
            diagnosticPreferences.editor.putBoolean("KEY_CIQ_LOCATION_ACCEPTED", locationAllowed);
            diagnosticPreferences.editor.apply();
        }
        synchronized (diagnosticPreferences) {
            Logger2.logger.log("Preference updated for: %s to %s", "KEY_CIQ_SPECIAL_OFFER_ACCEPTED", offersAllowed);
            diagnosticPreferences.editor.putBoolean("KEY_CIQ_SPECIAL_OFFER_ACCEPTED", offersAllowed);
            diagnosticPreferences.editor.apply();
        }
    }

    /**
     * Compares diagnostics, then location, then offers, and stops at the first mismatch, so later
     * stored values are read only if the earlier ones match. For example, diagnostics false with
     * stored false, then location true with stored false, returns true without reading the offers
     * key.
     */
    private boolean isFlagsChanged() {
        boolean retValue = true;
        if (diagnosticAllowed == diagnosticPreferences.isDiagnosticsAccepted()) {
            final boolean storedLocationAllowed;
            synchronized (diagnosticPreferences) {
                storedLocationAllowed = diagnosticPreferences.preferences.getBoolean("KEY_CIQ_LOCATION_ACCEPTED", false);
            }
            if (locationAllowed == storedLocationAllowed) {
                final boolean storedOffersAllowed;
                synchronized (diagnosticPreferences) {
                    storedOffersAllowed = diagnosticPreferences.preferences.getBoolean("KEY_CIQ_SPECIAL_OFFER_ACCEPTED", false);
                }
                if (offersAllowed == storedOffersAllowed) {
                    retValue = false;
                }
            }
        }
        return retValue;
    }
}
