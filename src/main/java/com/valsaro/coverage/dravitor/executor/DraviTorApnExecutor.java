/*
 * Carries out the APN reset fix: the class parses the preferred APN content URI once when it is
 * loaded, and the constructor resolves the context through the app component.
 */
package com.valsaro.coverage.dravitor.executor;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.DraviTorExecutor;

import com.valsaro.coverage.dravitor.core.DraviTorFixParameters;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class DraviTorApnExecutor extends DraviTorExecutor {

	static {
		Uri.parse("content://telephony/carriers/preferapn");
	}

	public DraviTorApnExecutor() {
		super(null);
		// Injected dependencies are resolved but not kept
		final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
		Context context = component.contextProvider.get();
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing executor instance.
	 */
	public class ApnParameters extends DraviTorFixParameters {

		private static final long serialVersionUID = 3361050188957906097L;

		private String apn;

		public String getApn() {
			return apn;
		}
	}

}
