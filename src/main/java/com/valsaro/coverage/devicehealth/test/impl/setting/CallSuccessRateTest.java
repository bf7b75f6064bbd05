/*
 * Collects call statistics from stored call records and reports them without judging them:
 * runTestBody always returns SUCCESS with an empty message. populateCallSuccessRate queries
 * CallInfo records through ErrorReporter with a LAST_100 limit. From that one list it computes the
 * same six figures twice with CallSuccessRateUtil, once for the LAST_100 window and once for
 * LAST_20. The figures are successful calls, dropped normal calls, dropped Wi-Fi calls, the
 * maxConsecutive dropped-call figures for normal and Wi-Fi calls, and the daysSpannedByRecentCalls
 * figure. With no config provider or no records, the model from createEmpty is reported instead.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;

import app.datacollection.ConfigProvider;

import calllog.CallInfo;

import common.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.datacollection.modules.calllog.CallStatus;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil.CallSuccessRateModel;

import diagnostics.RecentDataQuery;

import java.util.List;

public class CallSuccessRateTest extends AbstractTest<EmptyTestParameters> {

    public CallSuccessRateTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(EmptyTestParameters params) {
        // Never null: the empty model is returned when nothing can be read.
        CallSuccessRateModel callSuccessRateModel = populateCallSuccessRate();
        // The status is fixed; none of these figures is compared against a limit here.
        TestStatus status = TestStatus.SUCCESS;

        // Model getters map onto Result fields by position: getDroppedNormalCalls fills
        // droppedCalls, and getNumOfDroppedNetworkCallsInSuccession fills
        // numOfDroppedCallsInSuccession. Reordering either list shifts values into the wrong
        // fields.
        Result result = new Result(callSuccessRateModel.getSuccessfulCalls(),
                                   callSuccessRateModel.getDroppedNormalCalls(),
                                   callSuccessRateModel.getDroppedWifiCalls(),
                                   callSuccessRateModel.getNumOfDroppedNetworkCallsInSuccession(),
                                   callSuccessRateModel.getNumOfDroppedWifiCallsInSuccession(),
                                   callSuccessRateModel.getDaysMeasurementInterval(),
                                   callSuccessRateModel.getSuccessfulCallsLast20(),
                                   callSuccessRateModel.getDroppedNormalCallsLast20(),
                                   callSuccessRateModel.getDroppedWifiCallsLast20(),
                                   callSuccessRateModel.getNumOfDroppedNetworkCallsInSuccessionLast20(),
                                   callSuccessRateModel.getNumOfDroppedWifiCallsInSuccessionLast20(),
                                   callSuccessRateModel.getDaysMeasurementIntervalLast20()
        );

        // The message text is empty; the details travel in Result.
        return new TestResult(status, "", params, result);
    }

    private CallSuccessRateModel populateCallSuccessRate() {
        // Returned unchanged when there is no provider or no records.
        CallSuccessRateModel callSuccessRateModel = CallSuccessRateModel.createEmpty();
        // A null static provider skips the query entirely.
        ConfigProvider databaseProvider = ErrorReporter.configProvider;
        if (databaseProvider != null) {
            // One query with the LAST_100 limit feeds both windows; the LAST_20 figures come from
            // this same list, with the window passed to CallSuccessRateUtil, not from a second
            // query.
            List<CallInfo> callInfoList = ErrorReporter.query(databaseProvider, CallInfo.class,
                                                              new RecentDataQuery(CallSuccessRateModel.DataLimit.LAST_100))
                                                       .get(CallInfo.class);
            callInfoList.size();
            // An empty list keeps the createEmpty model.
            if (!callInfoList.isEmpty()) {
                // Successful calls add normal and Wi-Fi calls that ENDED: 60 normal plus 15 Wi-Fi
                // gives 75.
                int successfulCalls = CallSuccessRateUtil.countNormalCallsWithStatus(
                        callInfoList,
                        CallStatus.ENDED,
                        CallSuccessRateModel.DataLimit.LAST_100) + CallSuccessRateUtil.countWifiCallsWithStatus(
                        callInfoList,
                        CallStatus.ENDED,
                        CallSuccessRateModel.DataLimit.LAST_100);

                // Dropped normal calls include both FAILED_BY_DROP and FAILED_TO_ESTABLISH, so a
                // call that never connected counts as dropped: 3 drops and 2 setup failures give
                // 5.
                int droppedCalls = CallSuccessRateUtil.countNormalCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_BY_DROP,
                        CallSuccessRateModel.DataLimit.LAST_100) + CallSuccessRateUtil.countNormalCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_TO_ESTABLISH,
                        CallSuccessRateModel.DataLimit.LAST_100);

                // The same two failure statuses, counted for Wi-Fi calls only.
                int droppedWifiCalls = CallSuccessRateUtil.countWifiCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_BY_DROP,
                        CallSuccessRateModel.DataLimit.LAST_100) + CallSuccessRateUtil.countWifiCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_TO_ESTABLISH,
                        CallSuccessRateModel.DataLimit.LAST_100);

                // The normal and Wi-Fi consecutive-drop figures are kept separate, not merged.
                int maxDroppedNormalCalls = CallSuccessRateUtil.maxConsecutiveDroppedNormalCalls(
                        callInfoList,
                        CallSuccessRateModel.DataLimit.LAST_100);

                int maxDroppedWifiCalls = CallSuccessRateUtil.maxConsecutiveDroppedWifiCalls(
                        callInfoList,
                        CallSuccessRateModel.DataLimit.LAST_100);

                // The day span of the records within the LAST_100 window.
                int numOfDays = CallSuccessRateUtil.daysSpannedByRecentCalls(callInfoList,
                                                                             CallSuccessRateModel.DataLimit.LAST_100);

                // The LAST_20 block repeats the six figures with only the window changed. Each
                // count must keep the same statuses as its LAST_100 twin for the two windows to
                // stay comparable.
                int successfulCallsLast20 = CallSuccessRateUtil.countNormalCallsWithStatus(
                        callInfoList,
                        CallStatus.ENDED,
                        CallSuccessRateModel.DataLimit.LAST_20) + CallSuccessRateUtil.countWifiCallsWithStatus(
                        callInfoList,
                        CallStatus.ENDED,
                        CallSuccessRateModel.DataLimit.LAST_20);

                int droppedCallsLast20 = CallSuccessRateUtil.countNormalCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_BY_DROP,
                        CallSuccessRateModel.DataLimit.LAST_20) + CallSuccessRateUtil.countNormalCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_TO_ESTABLISH,
                        CallSuccessRateModel.DataLimit.LAST_20);

                int droppedWifiCallsLast20 = CallSuccessRateUtil.countWifiCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_BY_DROP,
                        CallSuccessRateModel.DataLimit.LAST_20) + CallSuccessRateUtil.countWifiCallsWithStatus(
                        callInfoList,
                        CallStatus.FAILED_TO_ESTABLISH,
                        CallSuccessRateModel.DataLimit.LAST_20);

                int maxDroppedNormalCallsLast20 = CallSuccessRateUtil.maxConsecutiveDroppedNormalCalls(
                        callInfoList,
                        CallSuccessRateModel.DataLimit.LAST_20);

                int maxDroppedWifiCallsLast20 = CallSuccessRateUtil.maxConsecutiveDroppedWifiCalls(
                        callInfoList,
                        CallSuccessRateModel.DataLimit.LAST_20);

                int numOfDaysLast20 = CallSuccessRateUtil.daysSpannedByRecentCalls(callInfoList,
                                                                                   CallSuccessRateModel.DataLimit.LAST_20);


                // Constructor arguments follow the order of the getters read in runTestBody, with
                // the LAST_100 figures first and the LAST_20 figures after.
                callSuccessRateModel = new CallSuccessRateModel(successfulCalls,
                                                                droppedCalls,
                                                                droppedWifiCalls,
                                                                maxDroppedNormalCalls,
                                                                maxDroppedWifiCalls,
                                                                numOfDays,
                                                                successfulCallsLast20,
                                                                droppedCallsLast20,
                                                                droppedWifiCallsLast20,
                                                                maxDroppedNormalCallsLast20,
                                                                maxDroppedWifiCallsLast20,
                                                                numOfDaysLast20
                );
            }

        }
        return callSuccessRateModel;
    }

    /**
     * Report data of one run; the first six fields cover the LAST_100 window and the Last20 fields
     * cover the LAST_20 window, in matching order.
     */
    public static class Result extends TestReportData {

        private static final long serialVersionUID = 3752781454652234803L;

        private final int successfulCalls;
        /**
         * Dropped normal calls, including setup failures and excluding Wi-Fi calls.
         */
        private final int droppedCalls;
        private final int droppedWifiCalls;
        /**
         * Filled from the model's network consecutive-drop figure for normal calls.
         */
        private final int numOfDroppedCallsInSuccession;
        private final int numOfDroppedWifiCallsInSuccession;
        /**
         * Filled from daysSpannedByRecentCalls for the LAST_100 window.
         */
        private final int daysMeasurementInterval;

        /**
         * The LAST_20 counterpart of successfulCalls; each Last20 field below pairs with the field
         * of the same name above.
         */
        private final int successfulCallsLast20;
        private final int droppedCallsLast20;
        private final int droppedWifiCallsLast20;
        private final int numOfDroppedCallsInSuccessionLast20;
        private final int numOfDroppedWifiCallsInSuccessionLast20;
        private final int daysMeasurementIntervalLast20;


        /**
         * Takes twelve ints in the same order as the fields and stores them without checks.
         */
        public Result(int successfulCalls,
                      int droppedCalls,
                      int droppedWifiCalls,
                      int numOfDroppedCallsInSuccession,
                      int numOfDroppedWifiCallsInSuccession,
                      int daysMeasurementInterval,
                      int successfulCallsLast20,
                      int droppedCallsLast20,
                      int droppedWifiCallsLast20,
                      int numOfDroppedCallsInSuccessionLast20,
                      int numOfDroppedWifiCallsInSuccessionLast20,
                      int daysMeasurementIntervalLast20
        ) {

            this.successfulCalls = successfulCalls;
            this.droppedCalls = droppedCalls;
            this.droppedWifiCalls = droppedWifiCalls;
            this.numOfDroppedCallsInSuccession = numOfDroppedCallsInSuccession;
            this.numOfDroppedWifiCallsInSuccession = numOfDroppedWifiCallsInSuccession;
            this.daysMeasurementInterval = daysMeasurementInterval;

            this.successfulCallsLast20 = successfulCallsLast20;
            this.droppedCallsLast20 = droppedCallsLast20;
            this.droppedWifiCallsLast20 = droppedWifiCallsLast20;
            this.numOfDroppedCallsInSuccessionLast20 = numOfDroppedCallsInSuccessionLast20;
            this.numOfDroppedWifiCallsInSuccessionLast20 = numOfDroppedWifiCallsInSuccessionLast20;
            this.daysMeasurementIntervalLast20 = daysMeasurementIntervalLast20;
        }

        public int getSuccessfulCalls() {
            return successfulCalls;
        }

        public int getDroppedCalls() {
            return droppedCalls;
        }

        public int getDroppedWifiCalls() {
            return droppedWifiCalls;
        }

        public int getNumOfDroppedCallsInSuccession() {
            return numOfDroppedCallsInSuccession;
        }

        public int getNumOfDroppedWifiCallsInSuccession() {
            return numOfDroppedWifiCallsInSuccession;
        }

        public int getDaysMeasurementInterval() {
            return daysMeasurementInterval;
        }

        public int getSuccessfulCallsLast20() {
            return successfulCallsLast20;
        }

        public int getDroppedCallsLast20() {
            return droppedCallsLast20;
        }

        public int getDroppedWifiCallsLast20() {
            return droppedWifiCallsLast20;
        }

        public int getNumOfDroppedCallsInSuccessionLast20() {
            return numOfDroppedCallsInSuccessionLast20;
        }

        public int getNumOfDroppedWifiCallsInSuccessionLast20() {
            return numOfDroppedWifiCallsInSuccessionLast20;
        }

        public int getDaysMeasurementIntervalLast20() {
            return daysMeasurementIntervalLast20;
        }
    }
}
