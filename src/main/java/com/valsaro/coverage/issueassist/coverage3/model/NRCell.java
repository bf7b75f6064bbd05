/*
 * Holds one 5G cell's readings and identifiers as fourteen strings. Gson maps each field under a
 * key equal to its field name. copyNrSignalValues fills only the nine signal readings. nrStatus,
 * nrArfcn, nrCi, nrPci and nrTac are written here only through their setters. A field that was
 * never set stays null. equals, hashCode and toString all cover the fourteen fields in the same
 * order.
 */
package com.valsaro.coverage.issueassist.coverage3.model;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO representation of a 5G Cell.
 */
public class NRCell implements Serializable {
	/**
	 * Values are kept as text, so "-95" and "-095" count as different values in equals even though
	 * they are the same number.
	 */
	@SerializedName("nrCsiRsrp")
	@Expose
	private String nrCsiRsrp;

	@SerializedName("nrCsiRsrq")
	@Expose
	private String nrCsiRsrq;

	@SerializedName("nrCsiSinr")
	@Expose
	private String nrCsiSinr;

	@SerializedName("nrSsRsrp")
	@Expose
	private String nrSsRsrp;

	@SerializedName("nrSsRsrq")
	@Expose
	private String nrSsRsrq;

	@SerializedName("nrSsSinr")
	@Expose
	private String nrSsSinr;

	/**
	 * copyNrSignalValues does not set this field.
	 */
	@SerializedName("nrStatus")
	@Expose
	private String nrStatus;

	@SerializedName("nrDbm")
	@Expose
	private String nrDbm;

	@SerializedName("nrLevel")
	@Expose
	private String nrLevel;

	@SerializedName("nrAsuLevel")
	@Expose
	private String nrAsuLevel;

	/**
	 * The identifier fields from here down are filled only by direct setter calls.
	 */
	@SerializedName("nrArfcn")
	@Expose
	private String nrArfcn;

	@SerializedName("nrCi")
	@Expose
	private String nrCi;

	@SerializedName("nrPci")
	@Expose
	private String nrPci;

	@SerializedName("nrTac")
	@Expose
	private String nrTac;

	/**
	 * Getters return the stored text as is, or null when the reading was absent or never set.
	 */
	public String getNrArfcn() {
		return nrArfcn;
	}

	public String getNrAsuLevel() {
		return nrAsuLevel;
	}

	public String getNrCi() {
		return nrCi;
	}

	public String getNrCsiRsrp() {
		return nrCsiRsrp;
	}

	public String getNrCsiRsrq() {
		return nrCsiRsrq;
	}

	public String getNrCsiSinr() {
		return nrCsiSinr;
	}

	public String getNrDbm() {
		return nrDbm;
	}

	public String getNrLevel() {
		return nrLevel;
	}

	public String getNrPci() {
		return nrPci;
	}

	public String getNrSsRsrp() {
		return nrSsRsrp;
	}

	public String getNrSsRsrq() {
		return nrSsRsrq;
	}

	public String getNrSsSinr() {
		return nrSsSinr;
	}

	public String getNrStatus() {
		return nrStatus;
	}

	public String getNrTac() {
		return nrTac;
	}

	/**
	 * Setters accept any string, including null, without validation. This lets a caller clear a
	 * value that copyNrSignalValues would otherwise leave in place.
	 */
	public void setNrArfcn(final String nrArfcn) {
		this.nrArfcn = nrArfcn;
	}

	public void setNrAsuLevel(final String nrAsuLevel) {
		this.nrAsuLevel = nrAsuLevel;
	}

	public void setNrCi(final String nrCi) {
		this.nrCi = nrCi;
	}

	public void setNrCsiRsrp(final String nrCsiRsrp) {
		this.nrCsiRsrp = nrCsiRsrp;
	}

	public void setNrCsiRsrq(final String nrCsiRsrq) {
		this.nrCsiRsrq = nrCsiRsrq;
	}

	public void setNrCsiSinr(final String nrCsiSinr) {
		this.nrCsiSinr = nrCsiSinr;
	}

	public void setNrDbm(final String nrDbm) {
		this.nrDbm = nrDbm;
	}

	public void setNrLevel(final String nrLevel) {
		this.nrLevel = nrLevel;
	}

	public void setNrPci(final String nrPci) {
		this.nrPci = nrPci;
	}

	public void setNrSsRsrp(final String nrSsRsrp) {
		this.nrSsRsrp = nrSsRsrp;
	}

	public void setNrSsRsrq(final String nrSsRsrq) {
		this.nrSsRsrq = nrSsRsrq;
	}

	public void setNrSsSinr(final String nrSsSinr) {
		this.nrSsSinr = nrSsSinr;
	}

	public void setNrStatus(final String nrStatus) {
		this.nrStatus = nrStatus;
	}

	public void setNrTac(final String nrTac) {
		this.nrTac = nrTac;
	}

	/**
	 * Each field is compared with String equality through EqualsBuilder. Two cells match only if
	 * all fourteen fields are equal or null on both sides. Because instanceof is used, subclasses
	 * are accepted as well.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof NRCell)) {
			return false;
		}

		final NRCell cellNr = (NRCell) obj;
		final EqualsBuilder builder = new EqualsBuilder();
		builder.append(this.nrCsiRsrp, cellNr.nrCsiRsrp);
		builder.append(this.nrCsiRsrq, cellNr.nrCsiRsrq);
		builder.append(this.nrCsiSinr, cellNr.nrCsiSinr);
		builder.append(this.nrSsRsrp, cellNr.nrSsRsrp);
		builder.append(this.nrSsRsrq, cellNr.nrSsRsrq);
		builder.append(this.nrSsSinr, cellNr.nrSsSinr);
		builder.append(this.nrStatus, cellNr.nrStatus);
		builder.append(this.nrDbm, cellNr.nrDbm);
		builder.append(this.nrLevel, cellNr.nrLevel);
		builder.append(this.nrAsuLevel, cellNr.nrAsuLevel);
		builder.append(this.nrArfcn, cellNr.nrArfcn);
		builder.append(this.nrCi, cellNr.nrCi);
		builder.append(this.nrPci, cellNr.nrPci);
		builder.append(this.nrTac, cellNr.nrTac);

		return builder.isEquals();
	}

	@Override
	public int hashCode() {
		// This covers the same fourteen fields as equals, so equal cells get equal hashes.
		// Changing any field after the cell is stored in a hashed collection makes it hard to find
		// there.
		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		hashCodeBuilder.append(this.nrCsiRsrp);
		hashCodeBuilder.append(this.nrCsiRsrq);
		hashCodeBuilder.append(this.nrCsiSinr);
		hashCodeBuilder.append(this.nrSsRsrp);
		hashCodeBuilder.append(this.nrSsRsrq);
		hashCodeBuilder.append(this.nrSsSinr);
		hashCodeBuilder.append(this.nrStatus);
		hashCodeBuilder.append(this.nrDbm);
		hashCodeBuilder.append(this.nrLevel);
		hashCodeBuilder.append(this.nrAsuLevel);
		hashCodeBuilder.append(this.nrArfcn);
		hashCodeBuilder.append(this.nrCi);
		hashCodeBuilder.append(this.nrPci);
		hashCodeBuilder.append(this.nrTac);

		return hashCodeBuilder.toHashCode();
	}

	@Override
	public String toString() {
		// Passing a null style makes ToStringBuilder use its default style. Fields that are null
		// are still listed.
		final ToStringBuilder stringBuilder = new ToStringBuilder(this, null, null);
		stringBuilder.append("nrCsiRsrp", nrCsiRsrp);
		stringBuilder.append("nrCsiRsrq", nrCsiRsrq);
		stringBuilder.append("nrCsiSinr", nrCsiSinr);
		stringBuilder.append("nrSsRsrp", nrSsRsrp);
		stringBuilder.append("nrSsRsrq", nrSsRsrq);
		stringBuilder.append("nrSsSinr", nrSsSinr);
		stringBuilder.append("nrStatus", nrStatus);
		stringBuilder.append("nrDbm", nrDbm);
		stringBuilder.append("nrLevel", nrLevel);
		stringBuilder.append("nrAsuLevel", nrAsuLevel);
		stringBuilder.append("nrArfcn", nrArfcn);
		stringBuilder.append("nrCi", nrCi);
		stringBuilder.append("nrPci", nrPci);
		stringBuilder.append("nrTac", nrTac);

		return stringBuilder.toString();
	}
}
