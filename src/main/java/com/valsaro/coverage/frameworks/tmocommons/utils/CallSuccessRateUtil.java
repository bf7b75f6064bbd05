/*
 * Derives call-quality figures from a list of call records: counts of cellular or Wi-Fi calls with
 * a given status, the longest run of consecutive failed calls of each kind, and how many whole
 * days back the considered calls reach. Each scan looks only at the first N entries, where N is
 * the DataLimit value (20 or 100), or the list size when the list is shorter. The nested
 * serializable model holds two parallel sets of these figures, one tagged Last20, and turns each
 * set's counts into a success percentage.
 */
package com.valsaro.coverage.frameworks.tmocommons.utils;

import com.valsaro.coverage.devicehealth.test.impl.setting.CallSuccessRateTest;
import com.valsaro.coverage.frameworks.datacollection.modules.calllog.CallStatus;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import calllog.CallInfo;
import unnamed.StringBuilders;

public class CallSuccessRateUtil {

	/**
	 * Counts cellular (non-Wi-Fi) calls among the first limit entries whose status equals the
	 * given one. For example, LAST_20 on a 50-item list checks only indexes 0 to 19. Each record's
	 * status must be non-null, since equals is called on it.
	 */
	public static int countNormalCallsWithStatus(List<CallInfo> calls, CallStatus status, CallSuccessRateModel.DataLimit limit) {
		int count = 0;
		int size = calls.size();

		for (int i = 0; i< limit.getLimit() && i < size; i++) {
			CallInfo callInfo = calls.get(i);
			if (!callInfo.isWifiCall() && callInfo.getCallStatus().equals(status)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Measures whole days from the start time of the last considered call, at index min(size,
	 * limit) - 1, until now; toDays drops any fraction of a day. For example, 30 calls with
	 * LAST_20 use calls.get(19), and a call that started 50 hours ago gives 2.
	 */
	public static int daysSpannedByRecentCalls(List<CallInfo> calls, CallSuccessRateModel.DataLimit limit) {
		int daysSpanned = 0;

		if(!calls.isEmpty()) {
			int limitVal = limit.getLimit();
			int size = calls.size();
			int index = (size < limitVal) ? size : limitVal;
			long now = System.currentTimeMillis();
			long lastCallTime = calls.get(index - 1).getStartTime();
			long durationMillis = now - lastCallTime;
			daysSpanned = (int) TimeUnit.MILLISECONDS.toDays(durationMillis);
		}
		// An empty list gives 0, and a start time in the future makes the span negative, which is
		// clamped to 0.
		return (daysSpanned >= 0) ? daysSpanned : 0;
	}

	/**
	 * Same bounded scan as the cellular count, but only Wi-Fi calls are counted.
	 */
	public static int countWifiCallsWithStatus(List<CallInfo> calls, CallStatus status, CallSuccessRateModel.DataLimit limit) {
		int count = 0;

		int size = calls.size();
		for (int i = 0; i< limit.getLimit() && i < size; i++) {
			CallInfo callInfo = calls.get(i);
			if (callInfo.isWifiCall() && callInfo.getCallStatus().equals(status)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Finds the longest streak of consecutive non-Wi-Fi calls that dropped or failed to establish,
	 * within the first limit entries.
	 */
	public static int maxConsecutiveDroppedNormalCalls(List<CallInfo> infoList,
									 		 CallSuccessRateModel.DataLimit limit) {
		int maxCallDrops = 0;
		int callDrops = 0;
		int size = infoList.size();

		for (int i = 0; i < limit.getLimit() && i < size; i++) {
			CallInfo callInfo = infoList.get(i);

			// Both FAILED_BY_DROP and FAILED_TO_ESTABLISH count as a drop here.
			boolean isDropped = callInfo.getCallStatus().equals(CallStatus.FAILED_BY_DROP)
					|| callInfo.getCallStatus().equals(CallStatus.FAILED_TO_ESTABLISH);

			if (isDropped && !callInfo.isWifiCall()) {
				callDrops++;
				if (callDrops > maxCallDrops) {
					maxCallDrops = callDrops;
				}
			} else {
				// Any other entry resets the streak, and a failed Wi-Fi call counts as one. For
				// example, drop, drop, Wi-Fi drop, drop gives a maximum of 2, not 3.
				callDrops = 0;
			}
		}
		return maxCallDrops;
	}

	/**
	 * Mirror of the cellular streak: only failed Wi-Fi calls extend the run, and a failed cellular
	 * call resets it to 0.
	 */
	public static int maxConsecutiveDroppedWifiCalls(List<CallInfo> infoList,
												   CallSuccessRateModel.DataLimit limit) {
		int maxCallDrops = 0;
		int callDrops = 0;
		int size = infoList.size();
		int dataLimit = limit.getLimit();

		for (int i = 0; i < dataLimit && i < size; i++) {
			CallInfo callInfo = infoList.get(i);

			boolean isDropped = callInfo.getCallStatus().equals(CallStatus.FAILED_BY_DROP)
					|| callInfo.getCallStatus().equals(CallStatus.FAILED_TO_ESTABLISH);

			if (isDropped && callInfo.isWifiCall()) {
				callDrops++;
				if (callDrops > maxCallDrops) {
					maxCallDrops = callDrops;
				}
			} else {
				callDrops = 0;
			}
		}
		return maxCallDrops;
	}

	// region Model
	public static class CallSuccessRateModel implements Serializable {

		private static final long serialVersionUID = -2209822498299114734L;
		/**
		 * Returned as the rate when there are no calls, so an empty model reports 0 percent
		 * instead of dividing by zero.
		 */
		private static final float RATE_NO_CALLS = 0;

		private int successfulCalls;
		private int droppedNormalCalls;
		private int droppedWifiCalls;
		private int numOfDroppedNetworkCallsInSuccession;
		private int numOfDroppedWifiCallsInSuccession;
		private final int daysMeasurementInterval;

		private int successfulCallsLast20;
		private int droppedNormalCallsLast20;
		private int droppedWifiCallsLast20;
		private int numOfDroppedNetworkCallsInSuccessionLast20;
		private int numOfDroppedWifiCallsInSuccessionLast20;
		private final int daysMeasurementIntervalLast20;

		/**
		 * Takes the whole-window figures first, then the Last20 set in the same order. Some
		 * parameter names differ from the fields (droppedNetworkCalls is stored as
		 * droppedNormalCalls), so keep argument positions aligned with both factory methods when
		 * adding values.
		 */
		public CallSuccessRateModel(int successfulCalls,
								 int droppedNetworkCalls,
								 int droppedWifiCalls,
								 int numOfDroppedNetworkCallsInSuccession,
								 int numOfDroppedWifiCallsInSuccession,
								 int daysMeasurementInterval,

								 int successfulCallsLast20,
		 						 int droppedCallsLast20,
		 						 int droppedWifiCallsLast20,
		 						 int numOfDroppedCallsInSuccessionLast20,
		 						 int numOfDroppedWifiCallsInSuccessionLast20,
		 						 int daysMeasurementIntervalLast20) {
			this.successfulCalls = successfulCalls;
			this.droppedNormalCalls = droppedNetworkCalls;
			this.droppedWifiCalls = droppedWifiCalls;
			this.numOfDroppedNetworkCallsInSuccession = numOfDroppedNetworkCallsInSuccession;
			this.numOfDroppedWifiCallsInSuccession = numOfDroppedWifiCallsInSuccession;
			this.daysMeasurementInterval = daysMeasurementInterval;

			this.successfulCallsLast20 = successfulCallsLast20;
			this.droppedNormalCallsLast20 = droppedCallsLast20;
			this.droppedWifiCallsLast20 = droppedWifiCallsLast20;
			this.numOfDroppedNetworkCallsInSuccessionLast20 = numOfDroppedCallsInSuccessionLast20;
			this.numOfDroppedWifiCallsInSuccessionLast20 = numOfDroppedWifiCallsInSuccessionLast20;
			this.daysMeasurementIntervalLast20 = daysMeasurementIntervalLast20;
		}

		/**
		 * All twelve values are zero, so hasData is false and both rates are RATE_NO_CALLS.
		 */
		public static CallSuccessRateModel createEmpty() {
			return new CallSuccessRateModel(0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0,
					0);
		}

		/**
		 * Copies each figure from the test result by position; getDroppedCalls feeds
		 * droppedNormalCalls and getDroppedCallsLast20 feeds droppedNormalCallsLast20.
		 */
		public static CallSuccessRateModel createFromTestResult(CallSuccessRateTest.Result result) {
			return new CallSuccessRateModel(result.getSuccessfulCalls(),
						result.getDroppedCalls(),
						result.getDroppedWifiCalls(),
						result.getNumOfDroppedCallsInSuccession(),
						result.getNumOfDroppedWifiCallsInSuccession(),
						result.getDaysMeasurementInterval(),

						result.getSuccessfulCallsLast20(),
						result.getDroppedCallsLast20(),
						result.getDroppedWifiCallsLast20(),
						result.getNumOfDroppedCallsInSuccessionLast20(),
						result.getNumOfDroppedWifiCallsInSuccessionLast20(),
						result.getDaysMeasurementIntervalLast20());
		}

		/**
		 * Counts cellular and Wi-Fi drops together as failures. For example, 45 successful calls,
		 * 3 cellular drops and 2 Wi-Fi drops give 100 - (5 / 50 * 100) = 90.0.
		 */
		public float calculateCallSuccessRate() {
			float successRatePercent;
			int droppedCalls = droppedNormalCalls + droppedWifiCalls;
			int allCalls = successfulCalls + droppedCalls;
			if (allCalls > 0) {
				successRatePercent = 100 - (((float) droppedCalls / allCalls) * 100);
			} else {
				successRatePercent = RATE_NO_CALLS;
			}
			return successRatePercent;
		}

		/**
		 * Same formula over the Last20 counters. For example, 18 successful calls and 2 drops give
		 * 90.0, and all zeros give RATE_NO_CALLS.
		 */
		public float calculateCallSuccessRateForLast20Calls() {
			float successRatePercent;
			int droppedCalls = droppedNormalCallsLast20 + droppedWifiCallsLast20;
			int allCalls = successfulCallsLast20 + droppedCalls;
			if (allCalls > 0) {
				successRatePercent = 100 - (((float) droppedCalls / allCalls) * 100);
			} else {
				successRatePercent = RATE_NO_CALLS;
			}
			return successRatePercent;
		}

		public int getDaysMeasurementInterval() {
			return daysMeasurementInterval;
		}

		public int getDaysMeasurementIntervalLast20() {
			return daysMeasurementIntervalLast20;
		}

		public int getDroppedNormalCalls() {
			return droppedNormalCalls;
		}

		public int getDroppedNormalCallsLast20() {
			return droppedNormalCallsLast20;
		}

		public int getDroppedWifiCalls() {
			return droppedWifiCalls;
		}

		public int getDroppedWifiCallsLast20() {
			return droppedWifiCallsLast20;
		}

		public int getNumOfDroppedNetworkCallsInSuccession() {
			return numOfDroppedNetworkCallsInSuccession;
		}

		public int getNumOfDroppedNetworkCallsInSuccessionLast20() {
			return numOfDroppedNetworkCallsInSuccessionLast20;
		}

		public int getNumOfDroppedWifiCallsInSuccession() {
			return numOfDroppedWifiCallsInSuccession;
		}

		public int getNumOfDroppedWifiCallsInSuccessionLast20() {
			return numOfDroppedWifiCallsInSuccessionLast20;
		}

		public int getSuccessfulCalls() {
			return successfulCalls;
		}

		public int getSuccessfulCallsLast20() {
			return successfulCallsLast20;
		}

		/**
		 * True when any whole-window count is positive; the Last20 counters and the streak lengths
		 * are not consulted.
		 */
		public boolean hasData() {
			return successfulCalls + droppedNormalCalls + droppedWifiCalls > 0;
		}

		@Override
		public String toString() {
			// Prints only the success count, the cellular drops and the computed whole-window
			// rate; the other fields are left out.
			StringBuilder sb = StringBuilders.newBuilder("CallSuccessRateModel{successfulCalls=");
			sb.append(successfulCalls);
			sb.append(", droppedNormalCalls=").append(droppedNormalCalls);
			sb.append(", callsSuccessRate=").append(calculateCallSuccessRate());
			sb.append('}');
			return sb.toString();
		}


		/**
		 * Window sizes the util methods take as limit; each scan covers min(limit, list size)
		 * entries.
		 */
		public enum DataLimit {
			LAST_20 (20),
			LAST_100 (100);

			private final int limit;

			DataLimit(int limit) {
				this.limit = limit;
			}

			public int getLimit() {
				return limit;
			}
		}
	}

	//endregion

}
