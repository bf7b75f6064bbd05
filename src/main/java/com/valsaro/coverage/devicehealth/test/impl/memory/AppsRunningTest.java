/*
 * Counts running app processes and active services through ActivityManager and compares their sum
 * with the maxRunningApps parameter, reporting WARNING when it is exceeded and SUCCESS otherwise.
 * validateParameters checks that limit before the body uses it, and the Result carries both counts
 * for the report.
 */
package com.valsaro.coverage.devicehealth.test.impl.memory;

import android.app.ActivityManager;
import android.content.Context;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;

import java.util.List;

/**
 * The test performs collecting data about running apps and services on the device at the moment of test run.
 */
public class AppsRunningTest extends AbstractTest {

    /**
     * Report payload with the two counts exactly as computed in runTestBody.
     */
    public static class Result extends TestReportData {

        private static final long serialVersionUID = -4655055879017590802L;
        /**
         * Number of currently running applications.
         */
        public final int appsCount;

        /**
         * Number of currently running services.
         */
        public final int servicesCount;

        /**
         * Creates new instance of {@link Result} object.
         *
         * @param appsCount     number of running applications
         * @param servicesCount number of running services
         */
        public Result(int appsCount, int servicesCount) {
            this.appsCount = appsCount;
            this.servicesCount = servicesCount;
        }

        public int getAppsCount() {
            return appsCount;
        }

        public int getServicesCount() {
            return servicesCount;
        }
    }

    public AppsRunningTest(Context context) {
        super(context, AppsRunningParameters.class);
    }

    @Override
    public void validateParameters(TestParameters params) throws InvalidTestParametersException {
        AppsRunningParameters specificParams = (AppsRunningParameters) params;
        super.validateParameters(specificParams);

        int maxRunningApps = specificParams.maxRunningApps;
        // A limit of zero or less is rejected here, so runTestBody can compare against it without
        // further checks.
        checkArgument(maxRunningApps > 0, "Invalid value for maximum running app count: %d", maxRunningApps);
    }

    @Override
    public TestResult runTestBody(TestParameters parameters) {
        final AppsRunningParameters specificParams = (AppsRunningParameters) parameters;

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        // A null list from the system is treated as no running processes.
        final int appsCount = apps == null ? 0 : apps.size();
        // Integer.MAX_VALUE asks for every running service rather than a capped subset.
        final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        final int servicesCount;
        if (services == null) {
            servicesCount = 0;
        } else {
            int count = 0;
            // Example: a started service in a normal process counts, and so does a bound-only one
            // with a nonzero clientLabel; either one in a persistent process does not.
            for (ActivityManager.RunningServiceInfo info : services) {
                // count started or bound services, skipping those in persistent processes
                if ((info.started || info.clientLabel != 0) && (info.flags & ActivityManager.RunningServiceInfo.FLAG_PERSISTENT_PROCESS) == 0)
                    count++;
            }
            servicesCount = count;
        }

        final Result result = new Result(appsCount, servicesCount);
        // Example: with maxRunningApps 30, 10 apps and 25 services sum to 35 and give WARNING; a
        // sum of exactly 30 still gives SUCCESS.
        return new TestResult(appsCount + servicesCount > specificParams.maxRunningApps ? TestStatus.WARNING :
                TestStatus.SUCCESS, context.getString(StringResourceIds.apps_services_count, appsCount, servicesCount), specificParams, result);
    }
}
