/*
 * Counts the MMS messages in the inbox and in the sent box and sums their sizes, all through
 * AppFlags helpers. The test is enabled only when READ_SMS is granted. A -1 count from either box
 * turns the whole run into NO_RESULT with an error payload. Otherwise it succeeds and stores both
 * counts and both sizes in Result.
 */
package com.valsaro.coverage.devicehealth.test.impl.space;

import android.Manifest;
import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.Locale;

import device.util.AppFlags;

public class MediaMessagesTest extends AbstractTest {

	public MediaMessagesTest(Context c) {
		super(c, EmptyTestParameters.class);
	}

	public static final class Result extends AbstractTest.TestReportData {
		private static final long serialVersionUID = 8711682584612664730L;
		/**
		 * Sizes are int values summed by AppFlags.sumMmsSize; a box with no messages reports a
		 * size of 0.
		 */
		private final int receivedMmsCount;
		private final int receivedMmsSize;
		private final int sentMmsCount;
		private final int sentMmsSize;

		private Result(int recvMmsCount, int recvMmsSize, int sentMmsCount,
				int sentMmsSize) {
			this.receivedMmsCount = recvMmsCount;
			this.receivedMmsSize = recvMmsSize;
			this.sentMmsCount = sentMmsCount;
			this.sentMmsSize = sentMmsSize;
		}

		public int getReceived() {
			return receivedMmsCount;
		}

		public int getReceivedSize() {
			return receivedMmsSize;
		}

		public int getSent() {
			return sentMmsCount;
		}

		public int getSentSize() {
			return sentMmsSize;
		}
	}

	@Override
	public boolean isEnabled2() {
		PermissionUtil PU = new PermissionUtil();
		// Without READ_SMS the test is reported as disabled rather than failing.
		return PU.checkPermission(context, Manifest.permission.READ_SMS);
	}

	@Override
	public TestResult runTestBody(TestParameters params){
		int receivedMmsCount = -1;
		int receivedMmsSize = 0;
		int sentMmsCount = -1;
		int sentMmsSize = 0;
		EmptyTestParameters p = (EmptyTestParameters) params;
		TestResult result = null;

		receivedMmsCount = AppFlags.countMessages(context, AppFlags.MMS_INBOX_URI);
		// Sizes are summed only when the box holds at least one message; a count of 0 or -1 leaves
		// the size at 0.
		if (receivedMmsCount > 0) {
			receivedMmsSize = AppFlags.sumMmsSize(context,
				AppFlags.MMS_INBOX_URI);
		}
		sentMmsCount = AppFlags.countMessages(context, AppFlags.MMS_SENT_URI);
		if (sentMmsCount > 0) {
			sentMmsSize = AppFlags.sumMmsSize(context, AppFlags.MMS_SENT_URI);
		}

		// A -1 count from either box is treated as a read failure, so partial data is never
		// reported.
		if (receivedMmsCount == -1 || sentMmsCount == -1) {
			result = new TestResult(TestStatus.NO_RESULT, "No Result", p,
				TestReportData.newError(new RuntimeException("Cannot read inbox and"
					+ " sent mms uri")));
		} else {
			// For example, 3 received and 1 sent gives "Received: 3 Sent: 1 ", including the
			// trailing space.
			String message =
				String.format(Locale.getDefault(),
					"Received: %d Sent: %d ", receivedMmsCount, sentMmsCount);

			result = new TestResult(TestStatus.SUCCESS, message, p, new Result(
				receivedMmsCount,
				receivedMmsSize,
				sentMmsCount, sentMmsSize));
		}
		return result;
	}
}
