package com.valsaro.coverage.frameworks.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class encapsulates device information about telephony service state and neighbor cells including signal strength, mobile network information 
 *
 */
public class CallInfoData implements Serializable {

// ------------------------- CONSTANTS ----------------------------
    private static final long serialVersionUID = 100L;

//--------------------- CONSTRUCTORS ----------------------------
    public CallInfoData() {

    }

    /**
     * Stores every argument as given, with no validation or copying; the neighbor-cell RSSI array
     * is not a parameter and stays null until setNeighborCellRssi is called.
     */
    public CallInfoData(long timeStamp, String dialedDigit, long cellId, int dbm, int asu,
            String mcc, String mnc, int lac, boolean roamingState, int dataState, int simState,
            int networkType, boolean wifiConnectedState, String longitude, String latitude) {
        mTimeStamp = timeStamp;
        mDialedDigit = dialedDigit;
        mCellId = cellId;
        mDbm = dbm;
        mAsu = asu;
        mMcc = mcc;
        mMnc = mnc;
        mLac = lac;
        mRoamingState = roamingState;
        mDataState = dataState;
        mSimState = simState;
        mNetworkType = networkType;
        mWifiConnectedState = wifiConnectedState;
        mLongitude = longitude;
        mLatitude = latitude;
    }

// -------------------------- METHODS --------------------------
    /**
     * Returns true when the coordinates of this object and the given one differ.
     */
    private boolean checkCoordinatesEquality(CallInfoData obj) {
        // Two null latitudes count as matching; a null on one side only counts as a difference.
        if (mLatitude == null) {
            if (obj.mLatitude != null) {
                return true;
            }
        }
        else if (!mLatitude.equals(obj.mLatitude)) {
            return true;
        }
        // Longitude follows the same null rules as latitude, and is checked only once the
        // latitudes match.
        if (mLongitude == null) {
            if (obj.mLongitude != null) {
                return true;
            }
        }
        else if (!mLongitude.equals(obj.mLongitude)) {
            return true;
        }
        // Reaching here means both coordinates match, so the caller must treat false as "equal".
        return false;
    }

    // CHECKSTYLE:OFF
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match rather than instanceof, so a subclass instance is never equal to a
        // CallInfoData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CallInfoData other = (CallInfoData) obj;
        if (mAsu != other.mAsu) {
            return false;
        }
        // mCellId is compared here but is not folded into hashCode; that stays consistent because
        // equal objects still produce equal hashes.
        if (mCellId != other.mCellId) {
            return false;
        }
        if (mDataState != other.mDataState) {
            return false;
        }
        if (mDbm != other.mDbm) {
            return false;
        }
        if (mDialedDigit == null) {
            if (other.mDialedDigit != null) {
                return false;
            }
        }
        else if (!mDialedDigit.equals(other.mDialedDigit)) {
            return false;
        }
        if (mLac != other.mLac) {
            return false;
        }
        // The helper returns true on a difference, which is the reverse of an equality test.
        if (checkCoordinatesEquality(other)) {
            return false;
        }
        if (mMcc == null) {
            if (other.mMcc != null) {
                return false;
            }
        }
        else if (!mMcc.equals(other.mMcc)) {
            return false;
        }
        if (mMnc == null) {
            if (other.mMnc != null) {
                return false;
            }
        }
        else if (!mMnc.equals(other.mMnc)) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal and compares non-null arrays element by
        // element, so two separate copies of the same values match.
        if (!Arrays.equals(mNeighborCellRssi, other.mNeighborCellRssi)) {
            return false;
        }
        if (mNetworkType != other.mNetworkType) {
            return false;
        }
        if (mRoamingState != other.mRoamingState) {
            return false;
        }
        if (mSimState != other.mSimState) {
            return false;
        }
        if (mTimeStamp != other.mTimeStamp) {
            return false;
        }
        if (mWifiConnectedState != other.mWifiConnectedState) {
            return false;
        }
        return true;
    }

    public int getAsu() {
        return mAsu;
    }

    public long getCellId() {
        return mCellId;
    }

    public int getDataState() {
        return mDataState;
    }

    public int getDbm() {
        return mDbm;
    }

    public String getDialedDigit() {
        return mDialedDigit;
    }

    public int getLac() {
        return mLac;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public String getMcc() {
        return mMcc;
    }

    public String getMnc() {
        return mMnc;
    }

    /**
     * Returns a copy, so a caller changing the array cannot alter this object or its hash code.
     */
    public int[] getNeighborCellRssi() {
        // Return a copy, not the original
        if (mNeighborCellRssi != null) {
            return mNeighborCellRssi.clone();
        }
        return null;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public boolean getRoamingState() {
        return mRoamingState;
    }

    public int getSimState() {
        return mSimState;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public boolean getWifiConnectedState() {
        return mWifiConnectedState;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier pattern over the same fields equals compares, except
        // mCellId; leaving a field out is allowed, but a field hashed here must also be compared
        // in equals.
        int hashCode = 31 + mAsu;
        hashCode = 31 * hashCode + mDataState;
        hashCode = 31 * hashCode + mDbm;
        hashCode = 31 * hashCode + ((mDialedDigit == null) ? 0 : mDialedDigit.hashCode());
        hashCode = 31 * hashCode + mLac;
        hashCode = 31 * hashCode + ((mLatitude == null) ? 0 : mLatitude.hashCode());
        hashCode = 31 * hashCode + ((mLongitude == null) ? 0 : mLongitude.hashCode());
        hashCode = 31 * hashCode + ((mMcc == null) ? 0 : mMcc.hashCode());
        hashCode = 31 * hashCode + ((mMnc == null) ? 0 : mMnc.hashCode());
        // Arrays.hashCode is based on content and gives 0 for null, which matches Arrays.equals in
        // equals.
        hashCode = 31 * hashCode + Arrays.hashCode(mNeighborCellRssi);
        hashCode = 31 * hashCode + mNetworkType;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        hashCode = 31 * hashCode + (mRoamingState ? 1231 : 1237);
        hashCode = 31 * hashCode + mSimState;
        // Folds the 64-bit timestamp into an int by XORing its high half into the low half, as
        // Long.hashCode does; for example 0x1_00000001 gives 1 ^ 1 = 0.
        hashCode =
                31 * hashCode + (int) (mTimeStamp ^ mTimeStamp >>>
                        32);
        hashCode = 31 * hashCode + (mWifiConnectedState ? 1231 : 1237);
        return hashCode;
    }
    // CHECKSTYLE:ON

    /**
     * ASU value of the signal obtained from the network during the call.This is an asone.
     * 
     * @param asu
     */
    public void setAsu(int asu) {
        mAsu = asu;
    }

    /**
     * Cell ID of the signal obtained from the network during the call.
     * 
     * @param cellId
     */
    public void setCellId(long cellId) {
        mCellId = cellId;
    }

    /**
     * Data state of the connected network to the device during the call.
     * 
     * @param dataState
     */
    public void setDataState(int dataState) {
        mDataState = dataState;
    }

    /**
     * dBm value of the signal obtained from the network during the call.
     * 
     * @param dbm
     */
    public void setDbm(int dbm) {
        mDbm = dbm;
    }

    /**
     * Call error digit for mobile originated call.
     * 
     * @param dialedDigit
     */
    public void setDialedDigit(String dialedDigit) {
        mDialedDigit = dialedDigit;
    }

    /**
     * Local Area Code of the connected network to the device during the call.
     * 
     * @param lac
     */
    public void setLac(int lac) {
        mLac = lac;
    }

    /**
     * Latitude of latest location update seen during the call.
     * 
     * @param latitude
     */
    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    /**
     * Longitude of the latest location update seen during the call
     * 
     * @param longitude
     */
    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    /**
     * Mobile country Code of the connected network to the device during the call.
     * 
     * @param mcc
     */
    public void setMcc(String mcc) {
        mMcc = mcc;
    }

    /**
     * Mobile Network Code of the connected network to the device during the call.
     * 
     * @param mnc
     */
    public void setMnc(String mnc) {
        mMnc = mnc;
    }

    /**
     * Signal strengths of neighbouring towers
     * 
     * @param rssi
     */
    public void setNeighborCellRssi(int[] rssi) {
        // We clone in order to have a copy rather than a reference
        if (rssi != null) {
            mNeighborCellRssi = rssi.clone();
        }
        else {
            mNeighborCellRssi = null;
        }
    }

    /**
     * Network type of the connected network to the device during the call.
     * 
     * @param networkType
     */
    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    /**
     * Roaming state of the network to which the device is connected during the call.
     * 
     * @param roamingState
     */
    public void setRoamingState(boolean roamingState) {
        mRoamingState = roamingState;
    }

    /**
     * SIM state of the device during the call
     * 
     * @param simState
     */
    public void setSimState(int simState) {
        mSimState = simState;
    }

    /**
     * Time(in ms) of the end of call event.
     * 
     * @param timeStamp
     */
    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * Status of wifi connection of device during the call
     * 
     * @param wifiConnectedState
     */
    public void setWifiConnectedState(boolean wifiConnectedState) {
        mWifiConnectedState = wifiConnectedState;
    }

    @Override
    public String toString() {
        // The neighbor RSSI array is not included in this output.
        return "CallInfoData [mTimeStamp=" + mTimeStamp + ", mDialedDigit=" + mDialedDigit
                + ", mCellId=" + mCellId + ", mDbm=" + mDbm + ", mAsu=" + mAsu + ", mMcc="
                + mMcc + ", mMnc=" + mMnc + ", mLac=" + mLac
                + ", mRoamingState=" + mRoamingState + ", mDataState=" + mDataState + ", mSimState=" + mSimState
                + ", mNetworkType=" + mNetworkType + ", mWifiConnectedState=" + mWifiConnectedState
                + ", mLongitude=" + mLongitude + ", mLatitude=" + mLatitude + "]";
    }

// -------------------------- FIELDS --------------------------

    /**
     * Time(in ms) of end of the call
     */
    private long mTimeStamp;
    /**
     * Call error digit for mobile originated call
     */
    private String mDialedDigit;
    /**
     * Cell ID of the signal obtained from the network during the call
     */
    private long mCellId;
    /**
     * dBm value of the signal obtained from the network during the call
     */
    private int mDbm;
    /**
     * ASU value of the signal obtained from the network during the call. This is an asone.
     */
    private int mAsu;
    /**
     * Mobile country Code of the connected network to the device during the call
     */
    private String mMcc;
    /**
     * Mobile Network Code of the connected network to the device during the call
     */
    private String mMnc;
    /**
     * Local Area Code of the connected network to the device during the call
     */
    private int mLac;
    /**
     * Roaming state of the network to which the device is connected during the call
     */
    private boolean mRoamingState;
    /**
     * Data state of the connected network to the device during the call
     */
    private int mDataState;
    /**
     * SIM state of the device during the call
     */
    private int mSimState;
    /**
     * Network type of the connected network to the device during the call
     */
    private int mNetworkType;
    /**
     * Status of wifi connection of device during the call
     */
    private boolean mWifiConnectedState;

    /**
     * Longitude of the latest location update seen during the call
     */
    private String mLongitude;
    /**
     * Latitude of the latest location update seen during the call
     */
    private String mLatitude;

    /**
     * Signal strength of the neighboring towers during the call (if any)
     */
    private int[] mNeighborCellRssi;
}
