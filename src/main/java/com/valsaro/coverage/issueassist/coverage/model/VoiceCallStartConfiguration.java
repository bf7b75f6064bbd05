package com.valsaro.coverage.issueassist.coverage.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model for voice call start configuration parameters.
 */
public class VoiceCallStartConfiguration implements Serializable {

	/**
	 * Default enable/disable parameter for logging voice call start events.
	 */
	private static final boolean VOICE_CALL_START_ENABLED_CONFIGURATION_DEFAULT = true;

	/**
	 * Default samples-per-hour for logging voice call start events.
	 */
	private static final int SAMPLES_PER_HOUR_DEFAULT = 1;

	/**
	 * Default configuration instance.
	 */
	public static final VoiceCallStartConfiguration DEFAULT_CONFIGURATION =
			new VoiceCallStartConfiguration(VOICE_CALL_START_ENABLED_CONFIGURATION_DEFAULT,
					SAMPLES_PER_HOUR_DEFAULT);

	/**
	 * Key names are shared with the other event configurations, so one parsing shape serves all
	 * three.
	 */
	@SerializedName("enabled")
	@Expose
	private final boolean enabled;

	@SerializedName("numSamples")
	@Expose
	private final int numSamples;

	/**
	 * Private constructor.
	 */
	private VoiceCallStartConfiguration(final boolean enabled,
										final int numSamples) {
		// Values are stored unchecked, and the fields are final, so an instance never changes
		// after it is built.
		this.enabled = enabled;
		this.numSamples = numSamples;
	}

	/**
	 * Returns the number of samples to gather per hour.
	 *
	 * @return Samples-per-hour.
	 */
	public int getNumSamples() {
		// DEFAULT_CONFIGURATION gives 1 sample per hour, with logging enabled.
		return numSamples;
	}

	/**
	 * Gets the enable/disable state.
	 *
	 * @return State (true for enabled, false for disabled).
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
