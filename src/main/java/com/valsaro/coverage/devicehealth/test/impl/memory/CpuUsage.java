package com.valsaro.coverage.devicehealth.test.impl.memory;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the CPU test: total CPU use in percent and the apps that use the CPU.
 */
public class CpuUsage extends AbstractTest.TestReportData {

    private static final long serialVersionUID = 1L;

    public int total;
    public final List<AppCpuUsage> apps = new ArrayList<>();

    public List<AppCpuUsage> getApps() {
        return apps;
    }
}
