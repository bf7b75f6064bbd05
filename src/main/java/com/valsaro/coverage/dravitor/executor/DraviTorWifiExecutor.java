/*
 * Carries out the Wi-Fi fix: its constructor resolves the context through the app component, and
 * its parameters hold one enabled flag.
 */
package com.valsaro.coverage.dravitor.executor;

import android.content.Context;

import androidx.fragment.app.DraviTorExecutor;

import com.valsaro.coverage.dravitor.core.DraviTorFixParameters;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class DraviTorWifiExecutor extends DraviTorExecutor {

	public DraviTorWifiExecutor() {
		super(null);
		// Injected dependencies are resolved but not kept
		final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
		Context context = component.contextProvider.get();
	}


	/**
	 * An inner, non-static class, so an instance needs an enclosing executor; enabled reads false
	 * unless set.
	 */
	public class WifiFixParameters extends DraviTorFixParameters {

		private static final long serialVersionUID = 4897304218866812350L;

		private boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}
	}

}
