/*
 * Builds a report of installed apps with their label, update date and total size, ordered largest
 * first. runTestBody reads the appsInfo field. When that field is null, the report carries a null
 * list rather than an empty one. Otherwise getAppSizeListFromAppsInfo maps each app from
 * appsInfo.getApps(false, false) to an AppSizeData and sorts the list with AppSizeComparator. The
 * result is always SUCCESS, with the status name as its message.
 */
package com.valsaro.coverage.devicehealth.test.impl.apps;

import android.content.Context;
import android.text.format.Formatter;

import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

import device.diagnostics.AppsDiagnosticTest;

import util.Preconditions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsSizeTest extends AppsDiagnosticTest {

    public AppsSizeTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(TestParameters parameters) {
        // The constructor passes EmptyTestParameters.class to the superclass, and this cast
        // expects parameters of that type. They are only echoed back in the result.
        EmptyTestParameters emptyTestParameters = (EmptyTestParameters) parameters;
        AppsSizeInfo appsSizeInfo = new AppsSizeInfo(appsInfo == null ? null : getAppSizeListFromAppsInfo());
        return new TestResult(TestStatus.SUCCESS, TestStatus.SUCCESS.name(), emptyTestParameters, appsSizeInfo);
    }

    private List<AppSizeData> getAppSizeListFromAppsInfo() {
        List<AppSizeData> appSizeList = new ArrayList<>();
        List<AppsInfoTest.AppInfo> appInfoList = appsInfo.getApps(false, false);
        for (AppsInfoTest.AppInfo appInfo : appInfoList) {
            String packageName = appInfo.getPackageName();
            String label = Preconditions.getAppLabel(context, packageName);
            String updateDate = appInfo.getUpdateDate();
            long totalSize = appInfo.getTotalSize();
            appSizeList.add(new AppSizeData(packageName, label, updateDate, totalSize));
        }
        // Sorting happens once, after every entry is built, so getAppSizeList hands out the list
        // already in descending size order.
        Collections.sort(appSizeList, new AppSizeComparator());
        return appSizeList;
    }

    public static class AppsSizeInfo extends TestReportData {
        private static final long serialVersionUID = -2924268932059266598L;

        /**
         * Null when appsInfo was null at run time, so readers must handle that case as well as an
         * empty list.
         */
        private final List<AppSizeData> appSizeList;

        private AppsSizeInfo(List<AppSizeData> appSizeList) {
            this.appSizeList = appSizeList;
        }

        public List<AppSizeData> getAppSizeList() {
            return appSizeList;
        }
    }

    /**
     * The package name is serialized under the key "package" through the SerializedName annotation.
     */
    public static class AppSizeData implements Serializable {
        private static final long serialVersionUID = 3866123298486586562L;

        @SerializedName("package")
        private final String packageName;

        private final String label;
        private final String updateDate;
        private final long totalSize;

        public AppSizeData(String packageName, String label, String updateDate, long totalSize) {
            this.packageName = packageName;
            this.label = label;
            this.updateDate = updateDate;
            this.totalSize = totalSize;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Android's Formatter turns the raw byte count into a localized, human-readable size
         * string for the given context.
         */
        public String getFormattedTotalSize(Context context) {
            return Formatter.formatFileSize(context, totalSize);
        }
    }

    // Orders apps by total size, largest first.
    public static class AppSizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            AppSizeData itemOne = (AppSizeData) o1;
            AppSizeData itemTwo = (AppSizeData) o2;
            // The long difference is clamped to -1..1 before the narrowing cast, so a large size
            // gap cannot be cut down to the wrong sign. For example, sizes 100 and 300 give 300 -
            // 100 = 200, which is clamped to 1 and puts the larger second item first.
            return (int) Math.min(1L, Math.max(itemTwo.totalSize - itemOne.totalSize, -1L));
        }
    }
}
