package com.valsaro.coverage.issueassist.coverage.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model for voice call end configuration parameters.
 */
public class VoiceCallEndConfiguration implements Serializable {

	/**
	 * Default enable/disable parameter for logging voice call end events.
	 */
	private static final boolean VOICE_CALL_END_ENABLED_CONFIGURATION_DEFAULT = true;

	/**
	 * Default samples-per-hour for logging voice call end events.
	 */
	private static final int SAMPLES_PER_HOUR_DEFAULT = 1;

	/**
	 * Default configuration instance.
	 */
	public static final VoiceCallEndConfiguration DEFAULT_CONFIGURATION =
			new VoiceCallEndConfiguration(VOICE_CALL_END_ENABLED_CONFIGURATION_DEFAULT,
					SAMPLES_PER_HOUR_DEFAULT);

	/**
	 * The serialized names "enabled" and "numSamples" must match the configuration keys, so
	 * renaming the Java field is fine but changing the string is not.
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
	private VoiceCallEndConfiguration(final boolean enabled,
									  final int numSamples) {
		// No range check is made; whatever value the configuration carries is kept as is.
		this.enabled = enabled;
		this.numSamples = numSamples;
	}

	/**
	 * Returns the number of samples to gather per hour.
	 *
	 * @return Samples-per-hour.
	 */
	public int getNumSamples() {
		// DEFAULT_CONFIGURATION gives 1 sample per hour.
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
