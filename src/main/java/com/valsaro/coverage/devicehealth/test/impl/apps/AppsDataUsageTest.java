/*
 * Builds a list of the apps with the most mobile data usage, largest first.
 * findAppByPackageWithLargestNetworkUsage reads stored per-app traffic aggregates through
 * ErrorReporter and maps each traffic record to a package through its app relation. It sums
 * received and sent mobile bytes per package and gives each app a share of the total.
 * sortAndFilterResults keeps only apps above the megabyte threshold from
 * ApplicationCardsConfiguration and sorts them by traffic. runTestBody wraps the list in an
 * AppsDataUsageInfo payload with status SUCCESS.
 */
package com.valsaro.coverage.devicehealth.test.impl.apps;

import android.content.Context;
import android.text.format.Formatter;

import app.query.TimestampRangeQuery;

import common.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSAggregateModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModelToAppRelation;

import device.diagnostics.AppsDiagnosticTest;
import device.diagnostics.NetworkTrafficFilter;

import util.Preconditions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.datacollection.ConfigProvider;

/**
 * The test collects the mobile data usage of each app.
 */
public class AppsDataUsageTest extends AppsDiagnosticTest {

    /**
     * This is an inner, non-static class, so only an AppsDataUsageTest instance can create it.
     * Besides ordering, it carries the configuration that supplies the usage threshold.
     */
    public class TrafficComparator implements Comparator {

        public ApplicationCardsConfiguration cardsConfiguration;

        public TrafficComparator() {
            // A fresh configuration is made for each comparator; sortAndFilterResults reads its
            // threshold through this field.
            cardsConfiguration = new ApplicationCardsConfiguration().newInstance();
        }

        @Override
        public int compare(Object o1, Object o2) {
            long diff = ((AppDataUsageInfo) o2).totalTraffic - ((AppDataUsageInfo) o1).totalTraffic;
            // The difference is clamped to -1..1 so it fits in an int. For example, o1 = 100 bytes
            // and o2 = 300 bytes gives 200, clamped to 1, so the larger app sorts first.
            return (int) Math.min(1, Math.max(diff, -1));
        }
    }

    public static class AppsDataUsageInfo extends TestReportData {
        private static final long serialVersionUID = 5883029944448825320L;
        private final List<AppDataUsageInfo> appUsageDataList;

        private AppsDataUsageInfo(List<AppDataUsageInfo> appUsageDataList) {
            this.appUsageDataList = appUsageDataList;
        }

        public List<AppDataUsageInfo> getAppUsageDataList() {
            return appUsageDataList;
        }
    }

    /**
     * One app's usage entry. totalTraffic and trafficPercentage stay mutable because traffic is
     * added up per package and the share is set only after every record is summed.
     */
    public static class AppDataUsageInfo implements Serializable {
        private static final long serialVersionUID = 3866123298486586562L;
        /**
         * Gson writes this field under the JSON key "package".
         */
        @SerializedName("package")
        private final String packageName;
        private final String label;
        private long totalTraffic;
        private int trafficPercentage;
        private boolean isSystemNotUpdated;

        public AppDataUsageInfo(String packageName, String label, boolean isSystemNotUpdated) {
            this.packageName = packageName;
            this.label = label;
            this.isSystemNotUpdated = isSystemNotUpdated;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getTotalTraffic() {
            return totalTraffic;
        }

        public void setTotalTraffic(long totalTraffic) {
            this.totalTraffic = totalTraffic;
        }

        public String getFormattedTotalTraffic(Context context) {
            return Formatter.formatFileSize(context, totalTraffic);
        }

        public int getTrafficPercentage() {
            return trafficPercentage;
        }

        public void setTrafficPercentage(int trafficPercentage) {
            this.trafficPercentage = trafficPercentage;
        }

        public boolean isSystemNotUpdated() {
            return isSystemNotUpdated;
        }
    }

    public AppsDataUsageTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    /**
     * Timestamp of the stored network traffic aggregate, or the current time when there is none.
     */
    public final long getLatestTimestamp() {
        ConfigProvider configProvider = ErrorReporter.configProvider;
        if (configProvider == null) {
            return System.currentTimeMillis();
        }

        NetworkTrafficByAppHSAggregateModel model =
                ErrorReporter.findFirst(configProvider, NetworkTrafficByAppHSAggregateModel.class);
        return model != null ? model.getTimestamp() : System.currentTimeMillis();
    }

    @Override
    public TestResult runTestBody(TestParameters commonTestParameters) {
        EmptyTestParameters testParameters = (EmptyTestParameters) commonTestParameters;
        // The status is SUCCESS whatever usage is found, and the description is the constant name.
        return new TestResult(
                TestStatus.SUCCESS,
                TestStatus.SUCCESS.name(),
                testParameters,
                new AppsDataUsageInfo(findAppByPackageWithLargestNetworkUsage())
        );
    }

    /*
     * Sums the mobile traffic of each app and keeps the apps above the configured threshold.
     */
    private List<AppDataUsageInfo> findAppByPackageWithLargestNetworkUsage() {

        // List and Results for holding the largest data usage Apps.
        List<NetworkTrafficByAppHSAggregateModel> models;
        HashMap<String, AppDataUsageInfo> results = new HashMap<>();

        ConfigProvider configProvider = ErrorReporter.configProvider;
        if (configProvider == null) {
            models = Collections.emptyList();
        } else {
            // Range starts at the first day of the month or at the stored timestamp, whichever is later
            Calendar cal = Calendar.getInstance();
            // This moves the date to the 1st of the current month while keeping the current time
            // of day, so startCycle is that moment on day 1.
            cal.set(Calendar.DATE, 1);
            long startCycle = cal.getTime().getTime();
            // The query receives the current time as its first bound and, as its second, the later
            // of startCycle and the stored aggregate timestamp.
            long fromTime = Calendar.getInstance().getTime().getTime();
            long toTime;
            // getLatestTimestamp returns the current time when no aggregate is stored, and that
            // value is later than startCycle on any day after the 1st.
            if (getLatestTimestamp() > startCycle) {
                toTime = getLatestTimestamp();
            } else {
                toTime = startCycle;
            }
            models = ErrorReporter.select(configProvider, NetworkTrafficByAppHSAggregateModel.class,
                            new TimestampRangeQuery(fromTime, toTime))
                    .queryList(NetworkTrafficByAppHSAggregateModel.class);
        }

        if (models == null) {
            return Collections.emptyList();
        }

        // The provider is read again here. If it is null, results is still empty, so an empty list
        // is returned.
        ConfigProvider relationProvider = ErrorReporter.configProvider;
        if (relationProvider == null) {
            return new ArrayList<>(results.values());
        }

        // Sums the traffic of every matched app, including apps that the threshold later drops, so
        // each percentage is a share of all matched traffic.
        long totalTraffic = 0;
        for (NetworkTrafficByAppHSAggregateModel model : models) {
            if (model.networkTrafficModels != null) {
                for (NetworkTrafficByAppHSModel trafficModel : model.networkTrafficModels) {
                    List<NetworkTrafficByAppHSModelToAppRelation> list = ErrorReporter.select(relationProvider,
                                    NetworkTrafficByAppHSModelToAppRelation.class, new NetworkTrafficFilter(trafficModel.getId()))
                            .queryList(NetworkTrafficByAppHSModelToAppRelation.class);
                    // Only the first relation found for a traffic record is used, and records
                    // without a relation are skipped.
                    NetworkTrafficByAppHSModelToAppRelation appRelation = list.isEmpty() ? null : list.get(0);
                    if (appRelation == null) {
                        continue;
                    }
                    // A blank package name becomes null, and getAppDataUsageByPackage rejects
                    // null, so such records are skipped.
                    String packageName = AppsDataUsageTest.getPackageNameByAppIdentifier(appRelation.appIdentifier);
                    AppDataUsageInfo dataUsageInfo = getAppDataUsageByPackage(packageName, trafficModel);
                    if (dataUsageInfo != null) {
                        // Records of the same package add up. For example, 300 and 200 bytes for
                        // one app become a single entry of 500, and both amounts also go into
                        // totalTraffic.
                        if (!results.containsKey(dataUsageInfo.getPackageName())) {
                            results.put(dataUsageInfo.getPackageName(), dataUsageInfo);
                        } else {
                            results.get(dataUsageInfo.getPackageName()).setTotalTraffic(
                                    results.get(dataUsageInfo.getPackageName()).getTotalTraffic() + dataUsageInfo.getTotalTraffic()
                            );
                        }
                        totalTraffic += dataUsageInfo.getTotalTraffic();
                    }
                }
            }
        }

        for (String key : results.keySet()) {
            AppDataUsageInfo resultModel = results.get(key);
            // With no matched traffic, every app gets 0 without calling Preconditions.percentage;
            // otherwise the returned share is truncated to an int.
            int percentage = (int) (totalTraffic > 0 ? Preconditions.percentage(resultModel.getTotalTraffic(), totalTraffic) : 0);
            resultModel.setTrafficPercentage(percentage);
        }

        TrafficComparator compareTo = new TrafficComparator();
        return sortAndFilterResults(new ArrayList<>(results.values()), compareTo);
    }

    private static String getPackageNameByAppIdentifier(AppIdentifierModel appIdentifier) {
        return !appIdentifier.packageName.isEmpty() ? appIdentifier.packageName : null;
    }

    private AppDataUsageInfo getAppDataUsageByPackage(String packageName, NetworkTrafficByAppHSModel trafficModel) {
        AppsInfoTest.AppInfo appInfo;
        // Returns null, which the caller skips, when there is no package name or findAppByPackage
        // does not return the app.
        if (packageName == null || (appInfo = findAppByPackage(packageName, true)) == null) {
            return null;
        }
        // Marks system apps that have no installed update.
        boolean isSystemNotUpdated = appInfo.isSystem() && !appInfo.isSystemUpdated();
        AppDataUsageInfo dataUsageInfo = new AppDataUsageInfo(packageName, Preconditions.getAppLabel(context, packageName), isSystemNotUpdated);
        // Only mobile bytes count, received plus sent.
        dataUsageInfo.totalTraffic = trafficModel.rxMobileBytes + trafficModel.txMobileBytes;
        return dataUsageInfo;
    }

    private List<AppDataUsageInfo> sortAndFilterResults(
            ArrayList<AppDataUsageInfo> resultsList, TrafficComparator comparator) {
        ArrayList<AppDataUsageInfo> finalResultsList = new ArrayList<>();
        for (AppDataUsageInfo networkData : resultsList) {
            // Converts the configured megabytes into bytes (1 MB = 1,048,576 bytes). For example,
            // a threshold of 5 gives 5,242,880, and an app must use strictly more than that to be
            // listed.
            long threshold = (long) (comparator.cardsConfiguration.getNetworkUsageMBThreshold() * 1_048_576f);
            if (networkData.getTotalTraffic() > threshold) {
                finalResultsList.add(networkData);
            }
        }

        // Sorting happens after filtering, so the list comes out with the largest usage first.
        Collections.sort(finalResultsList, comparator);
        return finalResultsList;
    }
}
