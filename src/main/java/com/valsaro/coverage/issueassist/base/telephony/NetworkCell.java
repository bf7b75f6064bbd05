/*
 * Identifies one mobile cell by country code, network code, cell id and location area code, with
 * immutable fields and value equality so that cells can be compared or used as hash keys. UNKNOWN
 * is a shared placeholder whose codes are "unknown" and whose ids are -1.
 */
package com.valsaro.coverage.issueassist.base.telephony;

import java.io.Serializable;

public class NetworkCell implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final NetworkCell UNKNOWN;
	public static final String UNKNOWN_CODE_NAME = "unknown";
	public static final int UKNOWN_ID = -1;
	/**
	 * A mobile country code is three digits long.
	 */
	public static final int MCC_LENGTH = 3;

	static {
		final String unknown = UNKNOWN_CODE_NAME;

		// Built inside the static block so that the final UNKNOWN field is assigned exactly once.
		UNKNOWN = new NetworkCell(unknown, unknown, UKNOWN_ID, UKNOWN_ID);
	}

	private final String mcc; /* Mobile country code. */
	private final String mnc; /* Mobile network code. */
	private final int cellId; /* ID of the cell in the mobile network. */
	private final int lac; /* Location area code. */

	public NetworkCell(String mcc, String mnc, int cellId, int lac) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.cellId = cellId;
		this.lac = lac;
	}

	/**
	 * Null-safe comparison: two nulls are equal, a null and a non-null string are unequal, and two
	 * non-null strings go through equals.
	 */
	private boolean areStringsEqual(String string1, String string2) {
		boolean eq = true;

		if (string1 == null) {
			eq = (string2 == null ? true : false);
		} else {
			if (!string1.equals(string2)) {
				eq = false;
			}
		}

		return eq;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		NetworkCell other = (NetworkCell) obj;

		// The cheap int comparisons run before the string comparisons.
		if (cellId != other.cellId)
			return false;

		if (lac != other.lac)
			return false;

		if (!areStringsEqual(mcc, other.mcc))
			return false;

		if (!areStringsEqual(mnc, other.mnc))
			return false;

		return true;
	}

	public int getCellId() {
		return cellId;
	}

	public int getLac() {
		return lac;
	}

	public String getMcc() {
		return mcc;
	}

	public String getMnc() {
		return mnc;
	}

	@Override
	public int hashCode() {
		// The usual 31-multiplier hash over the same four fields that equals compares, with a null
		// string adding 0. For example, cellId 0, lac 0 and both codes null give 31^4 = 923521.
		final int prime = 31;

		int result = 1;

		result = prime * result + cellId;
		result = prime * result + lac;
		result = prime * result + (mcc == null ? 0 : mcc.hashCode());
		result = prime * result + (mnc == null ? 0 : mnc.hashCode());

		return result;
	}

	@Override
	public String toString() {
		return "NetworkCell [" + "mcc=" + mcc + ", mnc=" + mnc + ", cellId=" + cellId + ", lac=" + lac + ']';
	}
}
