/*
 * Carries out the cache clearing fix: its constructor makes a semaphore with no permits and
 * resolves the context through the app component. Its parameters name the packages whose cache is
 * targeted.
 */
package com.valsaro.coverage.dravitor.executor;

import android.content.Context;

import androidx.fragment.app.DraviTorExecutor;

import com.valsaro.coverage.dravitor.core.DraviTorFixParameters;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.List;
import java.util.concurrent.Semaphore;

public class DraviTorClearCacheExecutor extends DraviTorExecutor {

	public DraviTorClearCacheExecutor() {
		super(null);
		new Semaphore(0);
		// Injected dependencies are resolved but not kept
		final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
		Context context = component.contextProvider.get();
	}


	public class ClearCacheParameters extends DraviTorFixParameters {

		private static final long serialVersionUID = 3361050188957906097L;

		/**
		 * getPackageNames returns this field directly, without the empty-list fallback that
		 * getPermissions applies to a null value.
		 */
		private List<String> packageNames;

		public List<String> getPackageNames() {
			return packageNames;
		}


	}

}
