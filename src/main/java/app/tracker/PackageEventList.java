/*
 * Wraps a list of PackageEvent values; EMPTY shares one instance over Collections.emptyList(),
 * which rejects changes, so callers must not add to it.
 */
package app.tracker;

import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;

import java.util.Collections;
import java.util.List;

public class PackageEventList {
    public static final PackageEventList EMPTY = new PackageEventList(Collections.emptyList());
    public final List<PackageEvent> events;

    public PackageEventList(List<PackageEvent> events) {
        this.events = events;
    }
}
