/*
 * Summarizes recent messaging outcomes from stored message records. runTestBody collects SMS and
 * MMS timestamps from the last 15 days. It keeps stored MessageRecords that have a result type and
 * a matching timestamp, sorts them with the util's comparator and caps the list at 50. It then
 * counts successes and drops per message type and finds the longest runs of consecutive Wi-Fi and
 * regular drops. The status is always SUCCESS; without a ConfigProvider or without matching
 * records the empty model is returned. hasRequiredPermissions requires READ_SMS.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import diagnostics.TimeRangeQuery;

import android.Manifest;
import android.content.Context;

import common.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.frameworks.tmocommons.utils.MessagingSuccessRateUtil;
import com.valsaro.coverage.velretia.messagefailure.MessagesType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.datacollection.ConfigProvider;

import messaging.MessageRecord;

public class MessagingSuccessRateTest extends AbstractTest {

	/**
	 * The cap is applied after sorting, so only the first 50 records in comparator order are
	 * counted.
	 */
	private static final int NUM_OF_MESSAGES_ALLOWED = 50;
	/**
	 * The constructor takes five ints, so arguments in the wrong order would still compile. Keep
	 * the call in runTestBody in field order.
	 */
	public static class Result extends TestReportData {

		private static final long serialVersionUID = -4268364886254244375L;

		private final int successfulMessages;
		private final int droppedRegularMessages;
		private final int droppedWifiMessages;
		private final int numOfDroppedMessagesInSuccession;
		private final int numOfDroppedWifiMessagesInSuccession;

		public Result(final int successfulMessages, final int droppedRegularMessages, final int droppedWifiMessages,
					  final int numOfDroppedMessagesInSuccession, int numOfDroppedWifiMessagesInSuccession) {

			this.successfulMessages = successfulMessages;
			this.droppedRegularMessages = droppedRegularMessages;
			this.droppedWifiMessages = droppedWifiMessages;
			this.numOfDroppedMessagesInSuccession = numOfDroppedMessagesInSuccession;
			this.numOfDroppedWifiMessagesInSuccession = numOfDroppedWifiMessagesInSuccession;
		}

		public int getDroppedRegularMessages() {
			return droppedRegularMessages;
		}

		public int getDroppedWifiMessages() {
			return droppedWifiMessages;
		}

		public int getNumOfDroppedMessagesInSuccession() {
			return numOfDroppedMessagesInSuccession;
		}

		public int getNumOfDroppedWifiMessagesInSuccession() {
			return numOfDroppedWifiMessagesInSuccession;
		}

		public int getSuccessfulMessages() { return successfulMessages; }
	}

	public MessagingSuccessRateTest(final Context context) {
		super(context, EmptyTestParameters.class);
	}

	@Override
	public TestResult runTestBody(final TestParameters parameters) {
		final EmptyTestParameters persistenceParameters = (EmptyTestParameters) parameters;
		MessagingSuccessRateUtil messagingSuccessRateUtil = new MessagingSuccessRateUtil();
		// A null provider means there is no record store to query, so the empty model is reported.
		final ConfigProvider configProvider = ErrorReporter.configProvider;
		MessagingSuccessRateUtil.MessagingSuccessRateModel data;
		if (configProvider != null) {
			// only the messages of the last 15 days are taken into account
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, -15);
			// since is shared by both provider reads and calendar is passed to the stored-record
			// query, so all three use the same cutoff.
			final long since = calendar.getTimeInMillis();
			final List<Long> smsTimestamps =
					MessagingSuccessRateUtil.readSmsDates(context, since, "content://sms", false);
			final List<Long> mmsTimestamps =
					MessagingSuccessRateUtil.readSmsDates(context, since, "content://mms", true);
			// The cast succeeds only if readSmsDates returns a LinkedList, otherwise it throws
			// ClassCastException. Appending the MMS dates gives one list for the membership test
			// below.
			final LinkedList<Long> timestamps = (LinkedList<Long>) smsTimestamps;
			timestamps.addAll(mmsTimestamps);

			final List storedRecords = ErrorReporter.query(configProvider, MessageRecord.class,
					new TimeRangeQuery(messagingSuccessRateUtil, calendar)).toList(MessageRecord.class);
			// Matches are added to the util's own records list, which the block below reads back
			// and sorts in place.
			final List<MessageRecord> records = messagingSuccessRateUtil.records;
			for (MessageRecord record : (List<MessageRecord>) storedRecords) {
				// The match is an exact timestamp comparison using contains, a linear scan for
				// each record. Records without a result type are skipped.
				if (record.hasResultType() && timestamps.contains(record.getTimestamp())) {
					records.add(record);
				}
			}

			if (!messagingSuccessRateUtil.records.isEmpty()) {
				List<MessageRecord> latestRecords = messagingSuccessRateUtil.records;
				Collections.sort(latestRecords, messagingSuccessRateUtil.comparator);
				// subList is a view of the sorted list; for example, 80 matching records leave the
				// first 50.
				if (latestRecords.size() > NUM_OF_MESSAGES_ALLOWED) {
					latestRecords = latestRecords.subList(0, NUM_OF_MESSAGES_ALLOWED);
				}

				// Success codes differ by type: SMS and IMS count codes 4 and 2, MMS only code 2.
				// For drops, SMS code 5 and MMS codes 5, 3 and 4 count as regular, and IMS code 5
				// counts as Wi-Fi.
				final int successfulSms = messagingSuccessRateUtil.countMessages(latestRecords,
						Arrays.asList(4, 2), MessagesType.SMS);
				final int successfulIms = messagingSuccessRateUtil.countMessages(latestRecords,
						Arrays.asList(4, 2), MessagesType.IMS);
				final int successfulMessages = successfulSms + successfulIms + messagingSuccessRateUtil
						.countMessages(latestRecords, Collections.singletonList(2), MessagesType.MMS);
				final int droppedSms = messagingSuccessRateUtil.countMessages(latestRecords,
						Collections.singletonList(5), MessagesType.SMS);
				final int droppedWifiMessages = messagingSuccessRateUtil.countMessages(latestRecords,
						Collections.singletonList(5), MessagesType.IMS);
				final int droppedRegularMessages = messagingSuccessRateUtil.countMessages(latestRecords,
						Arrays.asList(5, 3, 4), MessagesType.MMS) + droppedSms;

				// longest run of dropped Wi-Fi messages
				int currentWifiRun = 0;
				int longestWifiRun = 0;
				// A run grows on each record with type 5 and message type 2, and any other record
				// closes it. The Math.max afterwards catches a run that reaches the end of the
				// list. For example, type-5 records, other, type-5 (all with message type 2) give
				// runs of 2 and 1, so the result is 2.
				for (MessageRecord record : latestRecords) {
					if (record.getType() == 5 && record.getMessageType() == 2) {
						currentWifiRun++;
						continue;
					}
					if (currentWifiRun > longestWifiRun) {
						longestWifiRun = currentWifiRun;
					}
					currentWifiRun = 0;
				}
				final int droppedWifiInSuccession = Math.max(currentWifiRun, longestWifiRun);

				// longest run of dropped regular messages
				int currentRegularRun = 0;
				int longestRegularRun = 0;
				// Same scan as above, but for type-5 records whose message type is not 2.
				for (MessageRecord record : latestRecords) {
					if (record.getType() == 5 && record.getMessageType() != 2) {
						currentRegularRun++;
						continue;
					}
					if (currentRegularRun > longestRegularRun) {
						longestRegularRun = currentRegularRun;
					}
					currentRegularRun = 0;
				}
				final int droppedRegularInSuccession = Math.max(currentRegularRun, longestRegularRun);

				data = new MessagingSuccessRateUtil.MessagingSuccessRateModel(successfulMessages,
						droppedRegularMessages, droppedWifiMessages, droppedRegularInSuccession,
						droppedWifiInSuccession);
			} else {
				data = MessagingSuccessRateUtil.MessagingSuccessRateModel.createEmpty();
			}
		} else {
			data = MessagingSuccessRateUtil.MessagingSuccessRateModel.createEmpty();
		}

		// The status is SUCCESS whatever the counts, and the message is empty; the figures are
		// carried only in Result.
		return new TestResult(TestStatus.SUCCESS, "", persistenceParameters,
				new Result(data.getSuccessfulMessages(), data.getDroppedRegularMessages(), data.getDroppedWifiMessages(),data.getNumOfDroppedRegularMessagesInSuccession(), data.getNumOfDroppedWifiMessagesInSuccession()));
	}

	@Override
	public boolean hasRequiredPermissions(){
		// Reading the SMS and MMS content providers requires READ_SMS.
		return new PermissionUtil().checkPermission(context, Manifest.permission.READ_SMS);
	}

}
