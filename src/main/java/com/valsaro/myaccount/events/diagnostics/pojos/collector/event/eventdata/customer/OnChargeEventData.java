/*
 * Charging event payload that adds charger type, charge level and voltage to the fields inherited
 * from ImeisvProcessRecord. Gson picks up the three fields through their Expose and SerializedName
 * annotations. equals, hashCode and toString each take the inherited state into account, so two
 * events match only when the parent state and these fields both agree. The nested ChargerType enum
 * maps the charger kind to and from its uppercase wire name.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import app.identity.ImeisvProcessRecord;

import app.identity.ImeisvRecord;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnChargeEventData
    extends ImeisvProcessRecord {

	@SerializedName("charger_type")
    @Expose
    public ChargerType chargerType;
	@SerializedName("current_charge")
    @Expose
    public double currentCharge;
	@SerializedName("voltage")
    @Expose
    public long voltage;

	@Override
	public boolean equals(Object other) {
		// The identity check runs first and the type check second, so a null or foreign object
		// returns false before any cast.
		if (other == this) {
			return true;
		}
		if ((other instanceof OnChargeEventData) == false) {
			return false;
		}
		OnChargeEventData rhs = ((OnChargeEventData) other);
		EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.appendSuper(super.equals(other));
		equalsBuilder.append(this.chargerType, rhs.chargerType);
		// EqualsBuilder compares doubles by their bit patterns, so two NaN readings count as equal
		// while 0.0 and -0.0 do not.
		equalsBuilder.append(this.currentCharge, rhs.currentCharge);
		equalsBuilder.append(this.voltage, rhs.voltage);
		return equalsBuilder.isEquals();
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		// Mixes in the same fields that equals compares, so equal objects keep equal hash codes.
		hashCodeBuilder.appendSuper(super.hashCode());
		hashCodeBuilder.append(chargerType);
		hashCodeBuilder.append(currentCharge);
		hashCodeBuilder.append(voltage);
		return hashCodeBuilder.toHashCode();
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
    }

	@Override
	public ImeisvProcessRecord withImeisv(String imeisv) {
		// Hands back this event itself after delegating to the parent, so chained calls keep
		// working on the same object.
		super.withImeisv(imeisv);
		return this;
	}

	@Override
	public ImeisvRecord withImeisvSvn(String imeisvSvn) {
		super.withImeisv(imeisvSvn);
		return this;
	}

	public enum ChargerType {

		@SerializedName("AC")
        AC("AC"),
		@SerializedName("USB")
        USB("USB"),
		@SerializedName("WIRELESS")
        WIRELESS("WIRELESS"),
		@SerializedName("OTHER")
        OTHER("OTHER");

		private final String value;
		private final static Map<String, ChargerType> CONSTANTS = new HashMap<String, ChargerType>();

		static {
			for (ChargerType c: values()) {
				CONSTANTS.put(c.value, c);
			}
		}

		private ChargerType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return this.value;
		}

		/**
		 * Uses the same exact-match lookup as the other enums: "USB" gives USB, while "usb"
		 * throws.
		 */
		public static ChargerType fromValue(String value) {
			ChargerType constant = CONSTANTS.get(value);
			if (constant == null) {
				throw new IllegalArgumentException(value);
			} else {
				return constant;
			}
		}

	}

}
