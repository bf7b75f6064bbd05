package com.valsaro.coverage.devicehealth.test.impl.apps;

import android.content.Context;
import android.text.format.Formatter;

import common.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.velretia.appsinfocus.AppInFocusAggregateData;
import com.valsaro.coverage.velretia.appsinfocus.AppInFocusTimeData;

import app.query.TimestampRangeQuery;

import device.diagnostics.AppsDiagnosticTest;

import util.Preconditions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppsUnusedTest extends AppsDiagnosticTest {

    public AppsUnusedTest(Context context) {
        super(context, AppsUnusedParameters.class);
    }

    @Override
    public TestResult runTestBody(TestParameters parameters) {
        AppsUnusedParameters appsUnusedParameters = (AppsUnusedParameters) parameters;
        long notUsedFullDays = appsUnusedParameters.appNotUsedDays;

        // For example, 30 days gives 2,592,000,000 ms.
        long appNotUsedTime = TimeUnit.DAYS.toMillis(notUsedFullDays);
        long currentTime = System.currentTimeMillis();
        // Loads every aggregate snapshot between now and now minus the threshold; with no config
        // provider the list is empty, so no app can be marked as recently used.
        List<AppInFocusAggregateData> appInFocus = (ErrorReporter.configProvider == null ? Collections.emptyList() :
                ErrorReporter.query(ErrorReporter.configProvider, AppInFocusAggregateData.class, new TimestampRangeQuery(
                        currentTime,
                        currentTime - appNotUsedTime
                ))
                .fetchAll(AppInFocusAggregateData.class));

        List<AppUnusedData> appUnusedList = new ArrayList<>();

        // Reads the clock again, so this cutoff can be a few milliseconds later than the one used
        // for the query above.
        long testedPeriodInMillis = System.currentTimeMillis() - appNotUsedTime;
        AppInFocusAggregateData
                appInFocusAggregateData;

        boolean checkSucceeded;
        // Unused apps are only reported when the fetched snapshot is at least as old as the
        // cutoff; otherwise the list stays empty, yet the result is still SUCCESS.
        if (ErrorReporter.configProvider != null &&
                (appInFocusAggregateData = ErrorReporter.fetchOne(ErrorReporter.configProvider, AppInFocusAggregateData.class)) != null &&
                appInFocusAggregateData.getTimestamp() <= testedPeriodInMillis) {
            checkSucceeded = true;
        } else {
            checkSucceeded = false;
        }

        // The check is performed only if the snapshot has been existed for the whole checked time period
        // (that is, more than (current time - app usage period) ago.
        if (checkSucceeded) {
            List<AppsInfoTest.AppInfo> appInfoList = appsInfo.getApps(false, false);
            for (AppsInfoTest.AppInfo appInfo : appInfoList) {
                AppUnusedData testData;
                String applicationPackageName = appInfo.getPackageName();

                // A result of -1 means the app had focus after the cutoff, so it is left out. A
                // result of 0 means no focus was recorded, and the app is still reported with
                // focus time 0.
                if (lastFocusTime(appInFocus, appNotUsedTime, applicationPackageName) == -1) {
                    testData = null;
                } else {
                    // lastFocusTime is computed a second time here, over the same list and with a
                    // slightly later clock.
                    testData = new AppUnusedData(applicationPackageName, Preconditions.getAppLabel(context, appInfo.getPackageName()), appInfo.getTotalSize(), lastFocusTime(appInFocus, appNotUsedTime, applicationPackageName));
                }

                if (testData != null) {
                    appUnusedList.add(testData);
                }
            }
        }
        Collections.sort(appUnusedList, new AppUnusedComparator());

        AppsUnusedInfo appsUnusedInfo = new AppsUnusedInfo(appUnusedList);
        return new TestResult(TestStatus.SUCCESS, TestStatus.SUCCESS.name(), parameters, appsUnusedInfo);
    }

    /**
     * Gets the time in milliseconds when the given package last had focus in within the given
     * period starting from the current time, or 0 if the application
     * did not have focus within this period, but -1 if the application has had focus
     * within this application not used time (thus not expired)
     *
     * @param appInFocus         the snapshots describing applications in focus
     * @param appNotUsedTime     the time of not used application threshold in milliseconds
     * @param packageName        package name of the application to be checked
     * @return the time in milliseconds when the given package last had focus, or 0
     * if the application did not have focus within this period, but -1 if the application
     * has had focus within this application not used time (thus not expired)
     */
    public final long lastFocusTime(List<AppInFocusAggregateData> appInFocus,
                                    long appNotUsedTime, String packageName) {
        // Returns -1 as soon as any record for the package is newer than the cutoff, so later
        // records are not examined. Otherwise the result is the largest focus time at or before
        // the cutoff, or 0 if there are none.
        long notUsedSinceTime = System.currentTimeMillis() - appNotUsedTime;
        long lastFocusTime = 0;
        for (AppInFocusAggregateData currentAggregateData: appInFocus) {
            for (AppInFocusTimeData appInFocusData : currentAggregateData.applicationsFocusTimes) {
                if (appInFocusData.packageName.equals(packageName)) {
                    if (appInFocusData.focusGainTimeStamp > notUsedSinceTime) {
                        return -1;
                    } else {
                        lastFocusTime = appInFocusData.focusGainTimeStamp > lastFocusTime ?
                                appInFocusData.focusGainTimeStamp : lastFocusTime;
                    }
                }
            }

        }
        return lastFocusTime;
    }

    public static class AppsUnusedInfo extends TestReportData {
        private static final long serialVersionUID = -7494291070337577351L;

        private final List<AppUnusedData> appUnusedList;

        private AppsUnusedInfo(List<AppUnusedData> appUnusedList) {
            this.appUnusedList = appUnusedList;
        }

        public List<AppUnusedData> getAppUnusedList() {
            return appUnusedList;
        }
    }

    public static class AppUnusedData implements Serializable {
        /**
         * This is the same serialVersionUID value as AppsSizeTest.AppSizeData.
         */
        private static final long serialVersionUID = 3866123298486586562L;

        @SerializedName("package")
        private final String packageName;

        private final String label;
        private final long totalSize;
        private final long focusTime;

        public AppUnusedData(String packageName, String label, long totalSize, long focusTime) {
            this.packageName = packageName;
            this.label = label;
            this.totalSize = totalSize;
            this.focusTime = focusTime;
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


    /**
     * Sorts alphabetically by label, ignoring case; a null label throws in toLowerCase.
     */
    public static class AppUnusedComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            AppUnusedData itemOne = (AppUnusedData) o1;
            AppUnusedData itemTwo = (AppUnusedData) o2;
            // toLowerCase() with no argument uses the default locale, so the order can depend on
            // the device language.
            String labelOne = itemOne.getLabel().toLowerCase();
            String labelTwo = itemTwo.getLabel().toLowerCase();

            return labelOne.compareTo(labelTwo);
        }

    }

}
