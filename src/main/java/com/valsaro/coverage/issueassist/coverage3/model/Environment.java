/*
 * Mutable container for one snapshot of environment data in five sections: settings, location,
 * connectivity, telephony and version info. Gson reads and writes the sections under the keys
 * settings, location, net, telephony and OEMSV. equals and hashCode use the same five fields, so
 * two snapshots with equal sections compare equal and hash alike. toString lists the same
 * sections.
 */
package com.valsaro.coverage.issueassist.coverage3.model;

import java.io.Serializable;

import app.diagnostics2.ConnectivityInfo;
import app.diagnostics2.LocationInfo;
import diagnostics.SettingsInfo;
import app.diagnostics2.VersionInfo;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Container model for environment information.
 */
public class Environment implements Serializable {
	@SerializedName("settings")
	@Expose
	private SettingsInfo settings;

	@SerializedName("location")
	@Expose
	private LocationInfo location;

	@SerializedName("net")
	@Expose
	private ConnectivityInfo net;

	@SerializedName("telephony")
	@Expose
	private Telephony telephony;

	/**
	 * The JSON key is "OEMSV", while toString labels the same field "oemsv".
	 */
	@SerializedName("OEMSV")
	@Expose
	private VersionInfo coverageOemSvData;

	public VersionInfo getCoverageOemSvData() {
		return coverageOemSvData;
	}

	public LocationInfo getLocation() {
		return location;
	}

	public ConnectivityInfo getNet() {
		return net;
	}

	public SettingsInfo getSettings() {
		return settings;
	}

	public Telephony getTelephony() {
		return telephony;
	}

	public void setCoverageOemSvData(final VersionInfo coverageOemSvData) {
		this.coverageOemSvData = coverageOemSvData;
	}

	public void setLocation(final LocationInfo location) {
		this.location = location;
	}

	public void setNet(final ConnectivityInfo net) {
		this.net = net;
	}

	public void setSettings(final SettingsInfo settings) {
		this.settings = settings;
	}

	public void setTelephony(final Telephony telephony) {
		this.telephony = telephony;
	}

	/**
	 * EqualsBuilder compares each pair null-safely, so two snapshots with the same section missing
	 * still compare equal. The instanceof test also accepts subclasses.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof Environment)) {
			return false;
		}

		final Environment environment = (Environment) obj;
		final EqualsBuilder builder = new EqualsBuilder();
		builder.append(this.settings, environment.settings);
		builder.append(this.location, environment.location);
		builder.append(this.net, environment.net);
		builder.append(this.telephony, environment.telephony);
		builder.append(this.coverageOemSvData, environment.coverageOemSvData);

		return builder.isEquals();
	}

	@Override
	public int hashCode() {
		// This covers the same fields as equals. Changing a section after the object is placed in
		// a hash-based collection changes its hash.
		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		hashCodeBuilder.append(this.settings);
		hashCodeBuilder.append(this.location);
		hashCodeBuilder.append(this.net);
		hashCodeBuilder.append(this.telephony);
		hashCodeBuilder.append(this.coverageOemSvData);

		return hashCodeBuilder.toHashCode();
	}

	@Override
	public String toString() {
		// Passing a null style makes ToStringBuilder use its default style.
		final ToStringBuilder builder = new ToStringBuilder(this, null, null);
		builder.append("settings", settings);
		builder.append("location", location);
		builder.append("net", net);
		builder.append("telephony", telephony);
		builder.append("oemsv", coverageOemSvData);
		return builder.toString();
	}
}
