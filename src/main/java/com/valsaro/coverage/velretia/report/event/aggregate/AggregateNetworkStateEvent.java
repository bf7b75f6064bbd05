/*
 * Holds an ordered list of network states for one app session and user id. Entries are added one
 * at a time, or the whole list is replaced by setNetworks. Equality and hash code extend the
 * parent's with this list, so two events match only when their parent fields are equal and their
 * lists are equal element by element.
 */
package com.valsaro.coverage.velretia.report.event.aggregate;

import com.valsaro.coverage.frameworks.report.event.AggregateEventData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import snapshotdata.NetworkState;

public class AggregateNetworkStateEvent extends AggregateEventData {
    private List<NetworkState> networks = new ArrayList();

    public AggregateNetworkStateEvent(String appSession, String uid) {
        super(appSession, uid);
    }

    /**
     * Before appending, the loop visits every stored entry and throws NullPointerException if that
     * entry or the new state is null. With an empty list the loop never runs, so a null first
     * state is stored.
     */
    public void addAggregateNetworkState(NetworkState networkState) {
        Iterator<NetworkState> iterator = this.networks.iterator();
        while (iterator.hasNext()) {
            Objects.requireNonNull(iterator.next());
            Objects.requireNonNull(networkState);
        }
        this.networks.add(networkState);
    }

    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof AggregateNetworkStateEvent)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AggregateNetworkStateEvent that = (AggregateNetworkStateEvent) o;
        List list = this.networks;
        if (list != null) {
            return list.equals(that.networks);
        }
        if (that.networks != null) {
            z = false;
        }
        return z;
    }

    public List<NetworkState> getAggregateNetworkStateList() {
        return this.networks;
    }

    public int hashCode() {
        int result = super.hashCode();
        return (result * 31) + (this.networks != null ? this.networks.hashCode() : 0);
    }

    /**
     * Stores the caller's list by reference, so later changes to it show up in this event and in
     * equals and hashCode.
     */
    public void setNetworks(List<NetworkState> networks) {
        this.networks = networks;
    }
}
