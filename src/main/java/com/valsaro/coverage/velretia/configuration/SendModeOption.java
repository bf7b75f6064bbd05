package com.valsaro.coverage.velretia.configuration;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Class SendModeOption.
 */
public class SendModeOption implements Serializable {
	
	/** The Constant SINGLE_MODE. */
	public static final String SINGLE_MODE = "SINGLE";
	
	/** The Constant DISCARD_MODE. */
	public static final String DISCARD_MODE = "DISCARD";

	/** The mode. */
	@SerializedName("mode")
	@Expose
	private String mode;

	/** The enable. */
	@SerializedName("enable")
	@Expose
	private Boolean enable;

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, null, null).append(
				"mode", mode).append("enable", enable).toString();
	}

	/**
	 * Instantiates a new send mode option.
	 */
	public SendModeOption() {
	}

    /**
     * Instantiates a new send mode option.
     *
     * @param mode
     *            the mode
     * @param enable
     *            the enable
     */
	public SendModeOption(String mode, Boolean enable) {
		// Either argument may be null, but hasModeEnabled then fails on that entry.
		super();
		this.mode = mode;
		this.enable = enable;
	}

    /**
     * Checks if is enable.
     */
	public Boolean getEnable() {
		// Boxed, so it may be null when the config omits the field.
		return enable;
	}

	/**
	 * Gets the mode.
	 * 
	 * @return the gets the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * Sets the enable.
	 * 
	 * @param enable
	 *            the new enable
	 */
	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	/**
	 * Sets the mode.
	 * 
	 * @param mode
	 *            the new mode
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

}
