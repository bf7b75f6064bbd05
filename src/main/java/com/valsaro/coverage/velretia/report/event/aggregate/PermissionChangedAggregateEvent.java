/*
 * Collects permission change records for one app session and user id, appending each in call
 * order. Equality and hash code add the list to the parent's, so two events are equal only when
 * their parent fields are equal and their lists match in the same order.
 */
package com.valsaro.coverage.velretia.report.event.aggregate;

import com.valsaro.coverage.frameworks.report.event.AggregateEventData;

import java.util.ArrayList;
import java.util.List;

import com.valsaro.coverage.velretia.permission.PermissionChangedEventModel;

public class PermissionChangedAggregateEvent extends AggregateEventData {
    private List<PermissionChangedEventModel> user_permissions_changed = new ArrayList();

    public PermissionChangedAggregateEvent(String appSession, String uid) {
        super(appSession, uid);
    }

    public void addEvent(PermissionChangedEventModel permissionChange) {
        this.user_permissions_changed.add(permissionChange);
    }

    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof PermissionChangedAggregateEvent)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PermissionChangedAggregateEvent that = (PermissionChangedAggregateEvent) o;
        List list = this.user_permissions_changed;
        // The list starts non-null and has no setter, so this branch settles equality by comparing
        // both lists element by element.
        if (list != null) {
            return list.equals(that.user_permissions_changed);
        }
        if (that.user_permissions_changed != null) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        int result = super.hashCode();
        return (result * 31) + (this.user_permissions_changed != null ? this.user_permissions_changed.hashCode() : 0);
    }

    /**
     * True while no permission change has been added.
     */
    public boolean isEmpty() {
        return this.user_permissions_changed.isEmpty();
    }
}
