/*
 * Carries out the mobile data reset fix: its constructor resolves a TelephonyHelper from the app
 * state provider and a context from the app component.
 */
package com.valsaro.coverage.dravitor.executor;

import android.content.Context;

import androidx.fragment.app.DraviTorExecutor;

import com.valsaro.coverage.dravitor.core.DraviTorFixParameters;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.cell.TelephonyHelper;

public class DraviTorMobileDataExecutor extends DraviTorExecutor {

	public DraviTorMobileDataExecutor() {
		super(null);
		// Injected dependencies are resolved but not kept
		final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
		TelephonyHelper telephonyHelper = component.appStateProvider.get();
		Context context = component.contextProvider.get();

	}

	/**
	 * An inner, non-static class; the enabled flag defaults to false until it is set, for example
	 * through deserialization.
	 */
	public class MobileDataFixParameters extends DraviTorFixParameters {

		private static final long serialVersionUID = -8721351053808577671L;

		private boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}

	}
}
