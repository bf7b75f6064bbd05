package com.valsaro.coverage.devicehealth.test.impl.memory;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders processes by RAM use, largest first.
 */
public class ProcessRamComparator implements Comparator<RamUsage.ProcessRamUsage>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(RamUsage.ProcessRamUsage first, RamUsage.ProcessRamUsage second) {
        return Long.compare(second.getRam(), first.getRam());
    }
}
