/*
 * Lists the installed apps that crashed within a configured number of days, newest crash first.
 * findCrashedApps queries stored app lifecycle aggregates through ErrorReporter and keeps the
 * CRASH terminations of apps that findAppByPackage still finds. It keeps one entry per package,
 * the one with the latest crash. sortAndFilterResults then drops crashes outside the window and
 * sorts the rest. runTestBody wraps the list in an AppsCrashedInfo payload.
 */
package com.valsaro.coverage.devicehealth.test.impl.apps;

import android.content.Context;
import android.text.format.Formatter;

import app.query.TimestampRangeQuery;

import common.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.velretia.applifecycle.AppsLifecycleAggregateModel;
import com.valsaro.coverage.velretia.applifecycle.TerminatedAppModel;
import com.valsaro.coverage.issueassist.oem.AppTerminationReason;

import device.diagnostics.AppsDiagnosticTest;

import util.Preconditions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.datacollection.ConfigProvider;

public class AppsCrashedTest extends AppsDiagnosticTest {

    public AppsCrashedTest(Context context) {
        super(context, AppsCrashedParameters.class);
    }

    /**
     * Orders newest first: a positive result places o1 after o2.
     */
    public static class CrashTimestampComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            AppCrashedData data1 = (AppCrashedData) o1;
            AppCrashedData data2 = (AppCrashedData) o2;
            // For crashes at 1000 and 3000 given in that order, the result is 3000 - 1000 = 2000,
            // which is positive, so the 3000 crash sorts first.
            return (int) (data2.crashTimestamp - data1.crashTimestamp);
        }
    }

    public static class AppsCrashedInfo extends TestReportData {

        private static final long serialVersionUID = 4389145065788475973L;

        private final List<AppCrashedData> appCrashedList;

        private AppsCrashedInfo(List<AppCrashedData> appCrashedList) {
            this.appCrashedList = appCrashedList;
        }

        public List<AppCrashedData> getAppCrashedList() {
            return appCrashedList;
        }
    }

    /**
     * One crashed app: package, display label, time of its latest crash and its total size in
     * bytes from AppInfo.
     */
    public static class AppCrashedData implements Serializable {
        /**
         * Gson writes this field under the JSON key "package".
         */
        @SerializedName("package")
        private final String packageName;
        private final String label;
        private final long crashTimestamp;
        private final long totalSize;

        private static final long serialVersionUID = 3866123298486586562L;

        public AppCrashedData(String packageName, String label, long crashTimestamp, long totalSize) {
            this.packageName = packageName;
            this.label = label;
            this.crashTimestamp = crashTimestamp;
            this.totalSize = totalSize;
        }

        public long getCrashTimestamp() {
            return crashTimestamp;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getFormattedTotalSize(Context context) {
            return Formatter.formatFileSize(context, totalSize);
        }

    }

    @Override
    public TestResult runTestBody(TestParameters commonTestParameters) {
        AppsCrashedParameters testParameters = (AppsCrashedParameters) commonTestParameters;
        // The status is SUCCESS even when crashes are found, and the description is the constant
        // name; the findings are only in the payload.
        return new TestResult(TestStatus.SUCCESS, TestStatus.SUCCESS.name(), testParameters, new AppsCrashedInfo(findCrashedApps(testParameters)));
    }

    private List<AppCrashedData> findCrashedApps(AppsCrashedParameters testParameters) {
        // Turns the window length from days into milliseconds, for example 7 days = 604,800,000
        // ms.
        long appRecentlyCrashedDaysInMilliseconds = TimeUnit.DAYS.toMillis(testParameters.appRecentlyCrashedDays);
        List<AppsLifecycleAggregateModel> models;
        ConfigProvider configProvider = ErrorReporter.configProvider;
        // Without a config provider no aggregates can be read, so the test reports an empty list.
        if (configProvider == null) {
            models = Collections.emptyList();
        } else {
            long currentTime = System.currentTimeMillis();
            models = ErrorReporter.select(configProvider, AppsLifecycleAggregateModel.class,
                            new TimestampRangeQuery(currentTime, currentTime - appRecentlyCrashedDaysInMilliseconds))
                    .queryList(AppsLifecycleAggregateModel.class);
        }

        HashMap<String, AppCrashedData> results = new HashMap<>();
        for (AppsLifecycleAggregateModel model : models) {
            if (model.terminatedApps != null) {
                for (TerminatedAppModel terminatedApp : model.terminatedApps) {
                    AppCrashedData crashData = null;
                    // Only terminations whose termReson equals the CRASH constant's name are kept;
                    // other reasons are skipped.
                    if (AppTerminationReason.CRASH.name().equals(terminatedApp.termReson)) {
                        String packageName = terminatedApp.packageName;
                        // Packages that findAppByPackage does not return are skipped, so only apps
                        // it still finds are reported.
                        AppsInfoTest.AppInfo appInfo = findAppByPackage(packageName, false);
                        if (appInfo != null) {
                            crashData = new AppCrashedData(
                                    packageName,
                                    Preconditions.getAppLabel(context, packageName),
                                    terminatedApp.getTimestamp(),
                                    appInfo.getTotalSize()
                            );
                        }
                    }
                    if (crashData != null) {
                        // One entry per package: a later crash replaces the stored one, while an
                        // equal or earlier timestamp keeps the first. For example, crashes at 2000
                        // then 5000 leave 5000.
                        if (!results.containsKey(crashData.getPackageName())) {
                            results.put(crashData.getPackageName(), crashData);
                        } else {
                            if (results.get(crashData.getPackageName()).getCrashTimestamp() < crashData.getCrashTimestamp()) {
                                results.put(crashData.getPackageName(), crashData);
                            }
                        }
                    }
                }
            }
        }

        ArrayList<AppCrashedData> resultsList = new ArrayList<>(results.values());
        //sort data list based on crash timestamp
        CrashTimestampComparator crashTimestampComparator = new CrashTimestampComparator();

        // Filtering by the window happens after the per-package step, so a package whose latest
        // crash is too old drops out completely.
        resultsList = sortAndFilterResults(resultsList, crashTimestampComparator,
                appRecentlyCrashedDaysInMilliseconds);
        return resultsList;
    }

    private ArrayList<AppCrashedData> sortAndFilterResults(
            ArrayList<AppCrashedData> resultsList,
            Comparator comparator,
            long timeSpan
    ) {
        ArrayList<AppCrashedData> finalResultsList = new ArrayList<>();
        for (AppCrashedData crashedData : resultsList) {
            // The clock is read again for each entry. A crash is kept only if it is strictly newer
            // than now minus the window.
            long currentTime = System.currentTimeMillis();
            if (crashedData.crashTimestamp > currentTime - timeSpan) {
                finalResultsList.add(crashedData);
            }
        }

        Collections.sort(finalResultsList, comparator);

        return finalResultsList;
    }
}
