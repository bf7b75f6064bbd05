/*
 * Counts message records by type, holds messaging success figures in a serializable model, and
 * reads SMS dates from a content provider. countMessages filters a list the caller passes in.
 * readSmsDates queries the provider named by a URI string and returns the dates at or after a
 * start time, but only when READ_SMS is granted. A new instance starts with an empty records list
 * and a TimestampComparator, which orders records newest first.
 */
package com.valsaro.coverage.frameworks.tmocommons.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valsaro.coverage.devicehealth.test.impl.setting.MessagingSuccessRateTest;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.velretia.messagefailure.MessagesType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import messaging.MessageRecord;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class MessagingSuccessRateUtil {

	public List<MessageRecord> records;
	public Comparator<MessageRecord> comparator;

	public MessagingSuccessRateUtil() {
		this.records = new ArrayList<>();
		this.comparator = new TimestampComparator();
	}

	/**
	 * Counts messages whose raw type is in types and, when want is non-null, whose message-type
	 * code equals want's ordinal. Passing null skips the second check. For example, types [1, 2]
	 * with want null count every record of type 1 or 2.
	 */
	public final int countMessages(List<MessageRecord> messages, List<Integer> types, MessagesType want) {
		int counter = 0;
		for (MessageRecord message : messages) {
			if (types.contains(message.getType()) &&
					(want == null || message.getMessageType() == want.ordinal())) {
				counter++;
			}
		}
		return counter;
	}

	// region Model
	public static class MessagingSuccessRateModel implements Serializable {

		private static final long serialVersionUID = -3704210020929527032L;

		/**
		 * Five counters, all set only by the constructor: successes, regular and Wi-Fi drops, and
		 * the two drop-streak lengths.
		 */
		private int successfulMessages,
				droppedRegularMessages,
				droppedWifiMessages,
				numOfDroppedRegularMessagesInSuccession,
				numOfDroppedWifiMessagesInSuccession;

		public MessagingSuccessRateModel(int successfulMessages,
									 int droppedRegularMessages,
									 int droppedWifiMessages,
									 int numOfDroppedRegularMessagesInSuccession,
									 int numOfDroppedWifiMessagesInSuccession) {
			this.successfulMessages = successfulMessages;
			this.droppedRegularMessages = droppedRegularMessages;
			this.droppedWifiMessages = droppedWifiMessages;
			this.numOfDroppedRegularMessagesInSuccession = numOfDroppedRegularMessagesInSuccession;
			this.numOfDroppedWifiMessagesInSuccession = numOfDroppedWifiMessagesInSuccession;
		}

		public static MessagingSuccessRateModel createEmpty() {
			return new MessagingSuccessRateModel(0, 0, 0, 0, 0);
		}

		/**
		 * Maps fields by position; the result's streak getter without Wifi in its name feeds the
		 * regular-message streak.
		 */
		public static MessagingSuccessRateModel createFromTestResult(MessagingSuccessRateTest.Result result) {
			return new MessagingSuccessRateModel(result.getSuccessfulMessages(),
					result.getDroppedRegularMessages(),
					result.getDroppedWifiMessages(),
					result.getNumOfDroppedMessagesInSuccession(),
					result.getNumOfDroppedWifiMessagesInSuccession());
		}

		/**
		 * Counts both drop kinds as failures. For example, 8 successes and 2 drops give 100 - (2 /
		 * 10 * 100) = 80.0, and no messages at all give 0.
		 */
		public float calculateMessagingSuccessRate() {
			float successRatePercent;
			int droppedCalls = droppedRegularMessages + droppedWifiMessages;
			int allCalls = successfulMessages + droppedCalls;
			if (allCalls != 0) {
				successRatePercent = 100 - (((float) droppedCalls / allCalls) * 100);
			} else {
				successRatePercent = 0;
			}
			return successRatePercent;
		}

		public int getDroppedRegularMessages() {
			return droppedRegularMessages;
		}

		public int getDroppedWifiMessages() {
			return droppedWifiMessages;
		}

		public int getNumOfDroppedRegularMessagesInSuccession() {
			return numOfDroppedRegularMessagesInSuccession;
		}

		public int getNumOfDroppedWifiMessagesInSuccession() {
			return numOfDroppedWifiMessagesInSuccession;
		}

		public int getSuccessfulMessages() {
			return successfulMessages;
		}

		/**
		 * The streak counters are not consulted.
		 */
		public boolean hasData() {
			return successfulMessages != 0 || droppedRegularMessages != 0 || droppedWifiMessages != 0;
		}

		@Override
		public String toString() {
			// Commons Lang reflection lists every field of this object by name.
			return ToStringBuilder.reflectionToString(this);
		}

	}
	//endregion

	public static List<Long> readSmsDates(Context context, long startDate, String type, boolean isInSeconds) {
		// When READ_SMS is not granted, this list comes back empty and no query is made.
		final List<Long> smsDates = new LinkedList<>();

		final PermissionUtil permissionUtil = new PermissionUtil();
		final boolean hasPermissions = permissionUtil.checkPermission(context, "android.permission.READ_SMS");
		if (hasPermissions) {
			final ContentResolver contentResolver = context.getContentResolver();
			// type is a content URI string naming the message box to query; the query requests all
			// rows and columns with no sort order.
			final Uri smsUriType = Uri.parse(type);
			final Cursor smsCursor = contentResolver.query(smsUriType, null, null, null, null);
			// A null cursor fails at once with NullPointerException instead of being iterated.
			Objects.requireNonNull(smsCursor, "smsCursor is null");

			while (smsCursor.moveToNext()) {
				final Long smsDate;

				String columnName = "date";
				long id = smsCursor.getLong(smsCursor.getColumnIndex(columnName));

				// isInSeconds converts stored second values to milliseconds so they compare with
				// startDate in the same unit. For example, 1000 becomes 1000000.
				if (isInSeconds)
					smsDate = TimeUnit.SECONDS.toMillis(id);
				else
					smsDate = id;

				// A date equal to startDate is kept, and rows keep the cursor's order.
				if (smsDate >= startDate)
					smsDates.add(smsDate);
			}
			smsCursor.close();
		}
		return smsDates;
	}


}
