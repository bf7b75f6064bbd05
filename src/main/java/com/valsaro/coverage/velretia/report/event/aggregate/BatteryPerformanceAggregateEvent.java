package com.valsaro.coverage.velretia.report.event.aggregate;

import com.valsaro.coverage.frameworks.report.event.AggregateEventData;

/**
 * Battery charge, in percent, at the start and end of one drain period.
 */
public class BatteryPerformanceAggregateEvent extends AggregateEventData {
    public int charge_at_start;
    public int charge_at_end;

    public BatteryPerformanceAggregateEvent(String periodStart, String periodEnd) {
        super(periodStart, periodEnd);
    }
}
