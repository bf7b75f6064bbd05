/*
 * A string list pre-filled with the same three location status names as
 * LocationInfoUtils.validLocationStatuses, in the same order.
 */
package com.valsaro.coverage.frameworks.tmocommons.utils;

import com.valsaro.coverage.frameworks.tmocommons.data.LocationStatus;

import java.util.ArrayList;

public class ValidLocationStatusList extends ArrayList<String> {

    /**
     * The entries are enum name() values, so they match status strings exactly.
     */
    public ValidLocationStatusList() {
        this.add(LocationStatus.LOCATION_READY.name());
        this.add(LocationStatus.GOOGLE_PLAY_SERVICES_MISSING.name());
        this.add(LocationStatus.LOCATION_OUTDATED.name());
    }
}
