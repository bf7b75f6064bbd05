/*
 * Carries out the airplane mode fix by listening to a ConnectivityReceiver and counting each
 * reported state change on a semaphore. The constructor resolves the context through the app
 * component and adds this executor to the listener list of a new receiver before any change can
 * arrive.
 */
package com.valsaro.coverage.dravitor.executor;

import android.content.Context;

import androidx.fragment.app.DraviTorExecutor;

import com.valsaro.coverage.dravitor.core.DraviTorFixParameters;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import logging.Logger;

import receiver.ConnectivityReceiver;

import java.util.concurrent.Semaphore;

public class DraviTorAirplaneExecutor extends DraviTorExecutor implements ConnectivityReceiver.Listener {


	/**
	 * Starts with no permits, so a thread that acquires it blocks until onStateChanged has
	 * released one.
	 */
	public Semaphore airplaneModeLatch = new Semaphore(0);

	public DraviTorAirplaneExecutor() {
		super(null);
		// Injected dependencies are resolved but not kept
		final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
		Context context = component.contextProvider.get();
		new ConnectivityReceiver().listeners.add(this);
		Context receiverContext = component.contextProvider.get();
	}

	/**
	 * Logs the new state and adds one permit; each call adds a permit, whether the mode turned on
	 * or off.
	 */
	@Override
	public void onStateChanged(boolean isOn) {

		Logger.instance.log("Airplane mode state : %b", new Object[] {isOn});
		airplaneModeLatch.release();
	}

	public class AirplaneParameters extends DraviTorFixParameters {

		private static final long serialVersionUID = 3361050188957906097L;

		private boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}


	}

}
