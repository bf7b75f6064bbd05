package com.valsaro.coverage.velretia.configuration;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;
import com.valsaro.coverage.frameworks.common.config.model.InvalidConfigurationException;

import configuration.ConfigFeature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Binds this configuration class to the "hs" feature key.
 */
@ConfigFeature(feature = "hs")
/**
 * The Class HSConfiguration Receive class.
 */
public class HSConfiguration extends BaseConfiguration implements Serializable {
	
	/** The send mode options. */
	@SerializedName("send_mode_options")
	@Expose
	private List<SendModeOption> sendModeOptions = null;

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, null, null).append(
				"sendModeOptions", sendModeOptions).toString();
	}
	
	/**
	 * Instantiates a new HS configuration.
	 */
	public HSConfiguration() {	}

    /**
     * Instantiates a new HS configuration.
     *
     * @param sendModeOptions
     *            the send mode options
     */
	public HSConfiguration(List<SendModeOption> sendModeOptions) {
		this.sendModeOptions = sendModeOptions;
	}

	/**
	 * Empty configuration.
	 * 
	 * @return the added a empty HS configuration
	 */
	public HSConfiguration EMPTY_CONFIGURATION() {
		// The new list is also assigned to this instance, so calling this replaces the receiver's
		// options as well as building the returned copy; both share one list.
		final List<SendModeOption> sendModeOptions = new ArrayList<>();
		this.sendModeOptions = sendModeOptions;
		// SINGLE is off and DISCARD is on by default.
		sendModeOptions.add(new SendModeOption(
				SendModeOption.SINGLE_MODE, false));
		sendModeOptions.add(new SendModeOption(
				SendModeOption.DISCARD_MODE, true));

		return new HSConfiguration(sendModeOptions);
	}

	/**
	 * Gets the send mode options.
	 * 
	 * @return the send mode options
	 */
	public List<SendModeOption> getSendModeOptions() {
		return sendModeOptions;
	}

    /**
     * Checks if is send mode enabled.
     */
	public boolean hasModeEnabled(final String mode) {
		// Throws NullPointerException when no options are set, and also when an option has a null
		// mode or enable value. The first option whose mode matches, ignoring case, decides the
		// result; later duplicates are never read. An unknown mode gives false.
		for (SendModeOption sendModeOption : sendModeOptions) {
			if (sendModeOption.getMode().equalsIgnoreCase(mode))
				return sendModeOption.getEnable().booleanValue();
		}
		return false;
	}

	/**
	 * Sets the send mode options.
	 * 
	 * @param sendModeOptions
	 *            the new send mode options
	 */
	public void setSendModeOptions(List<SendModeOption> sendModeOptions) {
		this.sendModeOptions = sendModeOptions;
	}

	/* (non-Javadoc)
	 * @see BaseConfiguration#validate()
	 */
	@Override
	public void validate() throws InvalidConfigurationException {
		super.validate();
	}

}
