/*
 * Collects environment data when triggers fire and copies 5G signal readings into model objects.
 * The constructor fills the injected fields from the shared application component, so that
 * component must exist before any instance is built. Of the trigger callbacks, evaluate reports 0
 * for every source, trigger only logs, and stop does nothing. copyNrSignalValues reads nine
 * readings from a platform NR signal object and writes each reported one into an NRCell as text.
 * The nested WifiState enum maps the integers 0 to 4 to states.
 */
package com.valsaro.coverage.issueassist.coverage3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellSignalStrengthNr;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;
import com.valsaro.coverage.issueassist.coverage.trigger.TriggerSource;
import com.valsaro.coverage.issueassist.coverage3.model.NRCell;

import javax.inject.Inject;

import trigger2.TriggerSinkBase;

import config.ConfigReader;

import app.location2.LocationFacade;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.cell.TelephonyHelper;
import timber.log.Timber;

public class EnvironmentDataCollector implements TriggerSinkBase {
	@Inject public LocationFacade cellInfoProvider;
	@Inject public CommonNetworkUtils networkUtils;
	@Inject public TelephonyHelper eventSink;
	@Inject public ConfigReader configReader;
	@Inject public SoftwareVersionUtil softwareVersionUtil;
	@Inject public Context context;

	public EnvironmentDataCollector() {
		// If the holder's component is still null, the cast passes but the next call throws
		// NullPointerException.
		final AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
		appComponent.injectDataCollector(this);
	}

	@Override
	public int evaluate(final TriggerSource triggerSource) {
		// The result does not depend on the source.
		return 0;
	}

	@Override
	public void trigger(final TriggerSource triggerSource) {
		// Wrapping the source in an array hands it to the varargs logger as the single format
		// argument for %s.
		Object[] args = {triggerSource};
		Timber.i("EDC Detected trigger: %s", args);
		return;
	}

	/**
	 * The lint API-level check is suppressed, so callers must only reach this on platform versions
	 * that provide CellSignalStrengthNr.
	 */
	@SuppressLint("NewApi")
	public final void copyNrSignalValues(@NonNull final  CellSignalStrengthNr cellSignalStrengthNr,
										   @NonNull final NRCell nrSignal) {

		// A reading that is skipped leaves the matching NRCell field as it was, so a reused NRCell
		// can keep a value from an earlier call. For example, CSI RSRP of Integer.MAX_VALUE leaves
		// nrCsiRsrp null on a fresh cell, while SS RSRP of -95 is stored as "-95".
		int nrAsuLevel = cellSignalStrengthNr.getAsuLevel();
		int nrDbm = cellSignalStrengthNr.getDbm();
		int nrCsiRsrp = cellSignalStrengthNr.getCsiRsrp();
		int nrCsiRsrq = cellSignalStrengthNr.getCsiRsrq();
		int nrCsiSinr = cellSignalStrengthNr.getCsiSinr();
		int nrSsRsrp = cellSignalStrengthNr.getSsRsrp();
		int nrSsRsrq = cellSignalStrengthNr.getSsRsrq();
		int nrSsSinr = cellSignalStrengthNr.getSsSinr();
		int nrLevel = cellSignalStrengthNr.getLevel();

		// Integer.MAX_VALUE marks a value the platform does not report
		if (nrAsuLevel != Integer.MAX_VALUE) {
			nrSignal.setNrAsuLevel(String.valueOf(nrAsuLevel));
		}

		if (nrDbm != Integer.MAX_VALUE) {
			nrSignal.setNrDbm(String.valueOf(nrDbm));
		}

		if (nrCsiRsrp != Integer.MAX_VALUE) {
			nrSignal.setNrCsiRsrp(String.valueOf(nrCsiRsrp));
		}


		if (nrCsiRsrq != Integer.MAX_VALUE) {
			nrSignal.setNrCsiRsrq(String.valueOf(nrCsiRsrq));
		}

		if (nrCsiSinr != Integer.MAX_VALUE) {
			nrSignal.setNrCsiSinr(String.valueOf(nrCsiSinr));
		}

		if (nrSsRsrp != Integer.MAX_VALUE) {
			nrSignal.setNrSsRsrp(String.valueOf(nrSsRsrp));
		}

		if (nrSsRsrq != Integer.MAX_VALUE) {
			nrSignal.setNrSsRsrq(String.valueOf(nrSsRsrq));
		}

		if (nrSsSinr != Integer.MAX_VALUE) {
			nrSignal.setNrSsSinr(String.valueOf(nrSsSinr));
		}

		if (nrLevel != Integer.MAX_VALUE) {
			nrSignal.setNrLevel(String.valueOf(nrLevel));
		}
	}

	@Override
	public void stop() {

	}

	/**
	 * Enumeration of Wi-Fi states.
	 */
	public enum WifiState {
		WIFI_STATE_DISABLING(0),
		WIFI_STATE_DISABLED(1),
		WIFI_STATE_ENABLING(2),
		WIFI_STATE_ENABLED(3),
		WIFI_STATE_UNKNOWN(4);

		/**
		 * The array is keyed by each constant's integer.
		 */
		private static final SparseArray<WifiState> values = new SparseArray<>(5);

		static {
			// An enum's static block runs after all constants are constructed, so values() returns
			// all five here.
			for (final WifiState wifiState : WifiState.values()) {
				values.put(wifiState.getValue(), wifiState);
			}
		}
		/**
		 * Integer representation of Wi-Fi state.
		 */
		private int value;

		WifiState(final int value) {
			this.value = value;
		}

		/**
		 * Returns a Wifi State object from the given integer value.
		 *
		 * @param value Integer value.
		 * @return Wifi State object.
		 */
		public static WifiState get(final int value) {
			// Integers with no matching constant, such as 7, return null.
			return values.get(value);
		}

		/**
		 * Gets the integer representation of the Wi-Fi state.
		 *
		 * @return Integer Wi-Fi state.
		 */
		public int getValue() {
			return value;
		}
	}
}
