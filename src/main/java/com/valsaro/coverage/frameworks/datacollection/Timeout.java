/*
 * Lists the fixed periods the data-collection framework schedules. Each comes with flags for
 * wakefulness, whether its delay may be edited, whether it may fire immediately and whether it
 * fires when idle. The constructors chain so that unspecified flags default to false, and
 * getTimeoutForName maps a name back to its constant.
 */
package com.valsaro.coverage.frameworks.datacollection;

import util.Preconditions;

/**
 * DataCollection timeout.
 */
public enum Timeout {
    /**
     * ONE_HOUR_RETENTIVE is the only constant with every flag true;
     * TWENTY_FOUR_HOURS_WAKEFUL_MODIFIABLE is modifiable but cannot fire immediately. 24 × 60 × 60
     * × 1000 = 86,400,000 ms.
     */
    TEN_SECONDS(10000, false), TEN_SECONDS_WAKEFUL(10000, true), TWENTY_SECONDS(20000,
            false), TWENTY_SECONDS_WAKEFUL(20000, true), ONE_MINUTE(60000,
            false), FIVE_MINUTES(5 * 60 * 1000, false), FIVE_MINUTES_WAKEFUL(5 * 60 * 1000,
            true), THIRTY_MINUTES(30 * 60 * 1000,
            false), ONE_HOUR(60 * 60 * 1000, false), ONE_HOUR_WAKEFUL(60 * 60 * 1000,
            true), TWENTY_FOUR_HOURS((long) 24 * 60 * 60 * 1000,
            false), TWENTY_FOUR_HOURS_WAKEFUL((long) 24 * 60 * 60 * 1000,
            true), TWENTY_FOUR_HOURS_WAKEFUL_MODIFIABLE((long) 24 * 60 * 60 * 1000, true, true,
            false), ONE_HOUR_RETENTIVE((long) 60 * 60 * 1000, true, true, true, true);

    private long milliseconds;
    private boolean isWakeful;

    // reported by isEditableTimeout()
    private boolean modifiable;
    private boolean fireImmediatelyEnabled;

    private boolean fireWhenIdle;

    Timeout(long milliseconds, boolean isWakeful) {
        this(milliseconds, isWakeful, false, false);
    }

    Timeout(long milliseconds, boolean isWakeful, boolean modifiable,
            boolean fireImmediatelyEnabledFlag) {
        this(milliseconds, isWakeful, modifiable, fireImmediatelyEnabledFlag, false);
    }

    Timeout(long milliseconds, boolean isWakeful, boolean modifiable,
            boolean fireImmediatelyEnabledFlag, boolean fireWhenIdle) {
        this.milliseconds = milliseconds;
        this.isWakeful = isWakeful;
        this.modifiable = modifiable;
        this.fireImmediatelyEnabled = fireImmediatelyEnabledFlag;
        this.fireWhenIdle = fireWhenIdle;
        // Rejects the one invalid combination, fire-immediately without modifiable, while the enum
        // class initialises, so a bad constant fails on first use of Timeout.
        Preconditions.checkFalse(!modifiable && fireImmediatelyEnabledFlag,
                "timeout cannot be not modifiable and has fireImmediatelyEnabled set to true!");
    }

    /**
     * Matches case-insensitively, so "ten_seconds" returns TEN_SECONDS; an unknown or null name
     * returns null.
     */
    public static Timeout getTimeoutForName(String name) {
        for (Timeout timeout : Timeout.values()) {
            if (timeout.name().equalsIgnoreCase(name)) {
                return timeout;
            }
        }

        return null;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    public boolean isEditableTimeout() {
        return this.modifiable;
    }

    public boolean isFireImmediatelyEnabled() {
        return fireImmediatelyEnabled;
    }

    public boolean isWakeful() {
        return isWakeful;
    }

    public boolean shouldFireWhenIdle() {
        return fireWhenIdle;
    }

    /**
     * For example, TEN_SECONDS prints as "TEN_SECONDS (NOT wakeful, NOT modifiable, NOT fire when
     * Idle, period 10000ms)"; the fire-immediately flag is not shown.
     */
    @Override public String toString() {
        return name()
                + " ("
                + (isWakeful ? "" : "NOT ")
                + "wakeful, "
                + (modifiable ? "" : "NOT ")
                + "modifiable, "
                + (fireWhenIdle ? "" : "NOT ")
                + "fire when Idle, "
                + "period "
                + milliseconds + "ms" + ")";
    }
}
