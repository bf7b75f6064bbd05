/*
 * Names each available fix with a dotted string id and the DraviTorExecutor subclass that carries
 * it out. Callers look a fix up by its id with fromId and then read its executor class, and
 * toString prints the id together with the constant name for logging.
 */
package com.valsaro.coverage.dravitor.category;

import android.text.TextUtils;

import androidx.fragment.app.DraviTorExecutor;

import com.valsaro.coverage.dravitor.executor.DraviTorAirplaneExecutor;
import com.valsaro.coverage.dravitor.executor.DraviTorApnExecutor;
import com.valsaro.coverage.dravitor.executor.DraviTorClearCacheExecutor;
import com.valsaro.coverage.dravitor.executor.DraviTorMobileDataExecutor;
import com.valsaro.coverage.dravitor.executor.DraviTorWifiExecutor;

import org.apache.commons.lang3.builder.ToStringBuilder;

public enum DraviTorFix {
	
    WIFI("fix.wifi.off", DraviTorWifiExecutor.class),
    AIRPLANE_MODE("fix.airplane.mode.off", DraviTorAirplaneExecutor.class),
    APN_SETTINGS("fix.apns.reset", DraviTorApnExecutor.class),
    MOBILE_DATA("fix.packetdata.reset", DraviTorMobileDataExecutor.class),
	  CLEAR_CACHE("fix.settings.app.clearcache" , DraviTorClearCacheExecutor.class);

    private final String id;
    private final Class<? extends DraviTorExecutor> executorClass;

    /**
     * Prints the id and the constant name, for example id "fix.wifi.off" with name WIFI.
     */
    @Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("id", id)
				.append("name", name())
				.toString();
	}

    DraviTorFix(final String id, final Class<? extends DraviTorExecutor> executorClass) {
        this.id = id;
        this.executorClass = executorClass;
    }

    /**
     * Returns null for a null or empty id and for an id that matches no constant. The match
     * ignores case, so "FIX.WIFI.OFF" returns WIFI, and the scan stops at the first match in
     * declaration order.
     */
    public static DraviTorFix fromId(final String id) {
    	DraviTorFix category = null;
        if (!TextUtils.isEmpty(id)) {
        	DraviTorFix[] values = values();
            for (int i = 0, n = values.length; i < n; i = i + 1) {
            	DraviTorFix c = values[i];
                if (c.getId().equalsIgnoreCase(id)) {
                    category = c;
                    break;
                }
            }
        }
        return category;
    }

    public Class<? extends DraviTorExecutor> getExecutorClass() {
    	return executorClass;
    }

    public String getId() {
        return id;
    }
}
