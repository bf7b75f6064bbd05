/*
 * Provides a data roaming executor whose only content is a parameter type holding an enabled flag.
 */
package com.valsaro.coverage.dravitor.executor;

import androidx.fragment.app.DraviTorExecutor;

import com.valsaro.coverage.dravitor.core.DraviTorFixParameters;

/**
 * No DraviTorFix constant refers to this executor.
 */
public class DraviTorDataRoamingExecutor extends DraviTorExecutor  {


	/**
	 * An inner, non-static class, so an instance can only be made through an enclosing executor.
	 */
	public class DataRoamingParameters extends DraviTorFixParameters {

		private static final long serialVersionUID = -685695351089248015L;

		private boolean enabled;

		public boolean isEnabled() {
			return enabled;
		}


	}

}
