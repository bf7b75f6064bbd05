package com.valsaro.coverage.issueassist.coverage.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Configuration for screen event triggers.
 */
public class ScreenEventsConfiguration implements Serializable {
	/**
	 * Default enable/disable parameter for logging screen events.
	 */
	private static final boolean SCREEN_EVENTS_ENABLED_CONFIGURATION_DEFAULT = true;

	/**
	 * Default samples-per-hour for logging screen events.
	 */
	private static final int SAMPLES_PER_HOUR_DEFAULT = 1;

	/**
	 * Default configuration instance.
	 */
	public static final ScreenEventsConfiguration DEFAULT_CONFIGURATION =
			new ScreenEventsConfiguration(SCREEN_EVENTS_ENABLED_CONFIGURATION_DEFAULT, SAMPLES_PER_HOUR_DEFAULT);

	/**
	 * Enable/disable flag.
	 */
	@SerializedName("enabled")
	@Expose
	private final boolean enabled;

	/**
	 * Number of samples-per-hour.
	 */
	@SerializedName("numSamples")
	@Expose
	private final int numSamples;

	/**
	 * Private constructor.
	 */
	private ScreenEventsConfiguration(final boolean enabled, final int numSamples) {
		// Nothing checks the values, so a negative or zero samples-per-hour is stored as given.
		this.enabled = enabled;
		this.numSamples = numSamples;
	}

	/**
	 * Returns the number of samples to gather per hour.
	 *
	 * @return Samples-per-hour.
	 */
	public int getNumSamples() {
		// Hourly rate as stored; 1 for DEFAULT_CONFIGURATION, which is the only instance this
		// class builds itself.
		return numSamples;
	}

	/**
	 * Gets the enable/disable state.
	 *
	 * @return State (true for enabled, false for disabled).
	 */
	public boolean isEnabled() {
		// Defaults to true, so screen events are logged unless a configuration turns them off.
		return enabled;
	}
}
