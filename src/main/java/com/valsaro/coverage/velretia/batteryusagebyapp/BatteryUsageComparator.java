/*
 * Orders battery usage entries by their battery usage value, highest first, after first checking
 * at construction time that the shared application component is already set.
 */
package com.valsaro.coverage.velretia.batteryusagebyapp;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

import app.batteryusage.BatteryUsageReport;

/**
 * The Class BatteryUsageComparator.
 */
public class BatteryUsageComparator implements Comparator<BatteryUsageReport.BatteryUsageEntry>, Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -8931671112252576570L;

    /**
     * Instantiates a new battery usage comparator.
     *
     */
	public BatteryUsageComparator() {
		// Throws NullPointerException if the holder's component is still null, so build this
		// comparator only after the component has been set.
		Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
	}

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(BatteryUsageReport.BatteryUsageEntry o1, BatteryUsageReport.BatteryUsageEntry o2) {
		// The arguments are swapped to sort in descending order: for usages 5.0 and 2.0 the result
		// is negative, so the 5.0 entry sorts first.
		return Float.compare(o2.batteryUsage, o1.batteryUsage);
    }
}
