/*
 * Holds one snapshot of the device's telephony state (network type, service and SIM state, roaming
 * values, a primary cell record and an NR cell) as a plain bean that Gson maps to and from JSON
 * keys equal to the field names. Values are filled through the setters or by Gson and read back
 * through the getters, with nothing validated or derived. Equality, hash code and text form each
 * cover all seven fields, so two snapshots holding the same values compare equal and hash alike.
 */
package com.valsaro.coverage.issueassist.coverage3.model;

import java.io.Serializable;

import app.diagnostics2.CellRecord;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Telephony implements Serializable {

    // region Member Variables
    // ---------------------------------------------------------------------------------------------
    @Expose
    @SerializedName("networkType")
    private String networkType;
    /**
     * Every field carries both Expose and SerializedName; if the Gson instance includes only
     * exposed fields, dropping Expose here would silently leave the NR cell out of the JSON.
     */
    @Expose
    @SerializedName("nrCell")
    private NRCell nrCell;
    @Expose
    @SerializedName("primaryCell")
    private CellRecord primaryCell;
    @Expose
    @SerializedName("roamingNetwork")
    private String roamingNetwork;
    @Expose
    @SerializedName("roamingVoice")
    private String roamingVoice;
    @Expose
    @SerializedName("serviceState")
    private String serviceState;
    @Expose
    @SerializedName("simState")
    private String simState;
    // endregion

    // region Override Methods
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // An instanceof test rather than a class check, so an instance of a subclass can compare
        // equal; it also returns false for null.
        if (!(obj instanceof Telephony))
            return false;
        Telephony rhs = (Telephony) obj;
        // Each field is compared through its own equals, and two nulls count as equal, so two
        // freshly constructed instances with nothing set are equal.
        return new EqualsBuilder().append(serviceState, rhs.serviceState).append(roamingVoice, rhs.roamingVoice).append(primaryCell, rhs.primaryCell).append(simState, rhs.simState).append(roamingNetwork, rhs.roamingNetwork).append(networkType, rhs.networkType).append(nrCell, rhs.nrCell).isEquals();
    }

    @Override
    public int hashCode() {
        // Appends the same seven fields as equals, which keeps equal objects at equal hashes; a
        // field added to one method must be added to the other as well.
        return new HashCodeBuilder().append(serviceState).append(roamingVoice).append(primaryCell).append(simState).append(roamingNetwork).append(networkType).append(nrCell).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("simState", simState).append("roamingNetwork", roamingNetwork).append("roamingVoice", roamingVoice).append("networkType", networkType).append("serviceState", serviceState).append("primaryCell", primaryCell).append("nrCell", nrCell).toString();
    }
    // endregion

    // region Getters
    // ---------------------------------------------------------------------------------------------
    public String getNetworkType() {
        return networkType;
    }

    public NRCell getNrCell() {
        return nrCell;
    }

    public CellRecord getPrimaryCell() {
        return primaryCell;
    }

    public String getRoamingNetwork() {
        return roamingNetwork;
    }

    public String getRoamingVoice() {
        return roamingVoice;
    }

    public String getServiceState() {
        return serviceState;
    }

    public String getSimState() {
        return simState;
    }
    // endregion

    // region Setters
    // ---------------------------------------------------------------------------------------------
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setNrCell(NRCell nrCell) {
        this.nrCell = nrCell;
    }

    public void setPrimaryCell(CellRecord primaryCell) {
        this.primaryCell = primaryCell;
    }

    public void setRoamingNetwork(String roamingNetwork) {
        this.roamingNetwork = roamingNetwork;
    }

    public void setRoamingVoice(String roamingVoice) {
        this.roamingVoice = roamingVoice;
    }

    public void setServiceState(String serviceState) {
        this.serviceState = serviceState;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }
    // endregion

}
