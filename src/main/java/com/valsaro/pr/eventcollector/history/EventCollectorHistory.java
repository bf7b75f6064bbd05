/*
 * Records event collector activity (inserts, removals, send starts and completions, and the next
 * scheduled send) as JSON objects appended to a history file in the app's external cache
 * directory. Every recorder returns at once unless debugEnabled is true, and writing also needs
 * fileLoggingEnabled. setIsDebugEnabled must switch debugging on before anything is recorded,
 * since it builds the gson instance and sets historyFile. Each single-reference recorder builds an
 * EventCollectoryHistoryItem, turns it into JSON through historyItemAdapter and appends it while
 * holding the shared lock.
 */
package com.valsaro.pr.eventcollector.history;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;


public final class EventCollectorHistory
{
	public static Gson gson;

	/**
	 * Writes every history item as a flat object with exactly the keys id, timestamp, action, name
	 * and data, taken from the item's getters.
	 */
	public static final JsonSerializer<EventCollectoryHistoryItem> historyItemAdapter = new JsonSerializer<EventCollectoryHistoryItem>()
	{
		@Override
		public JsonElement serialize(EventCollectoryHistoryItem item, Type type, JsonSerializationContext context)
		{
			JsonObject result = new JsonObject();
			result.addProperty("id", item.getId());
			result.addProperty("timestamp", item.getTimestamp());
			result.addProperty("action", item.getAction());
			result.addProperty("name", item.getName());
			result.addProperty("data", item.getData());
			return result;
		}
	};

	/**
	 * Held around building and appending each record, so appends from different threads reach the
	 * file one at a time.
	 */
	public static final ReentrantLock lock = new ReentrantLock();
	public static File historyFile;
	public static Boolean debugEnabled = false;
	public static boolean fileLoggingEnabled = false;

	/**
	 * Here the record's timestamp is the reference's insert time and the timestamp argument
	 * becomes the id, while the other recorders take the id from the reference.
	 */
	public static void insert(EventReference reference, long timestamp)
	{
		if (!debugEnabled)
		{
			return;
		}


		lock.lock();
		try
		{
			EventCollectoryHistoryItem item = new EventCollectoryHistoryItem();
			item.setName(reference.eventName);
			item.action = "Insert";
			item.timestamp = reference.insertTime;
			item.data = reference.jsonStr;
			item.setId(timestamp);
			String text = gson.toJson(item);

			if (fileLoggingEnabled) {
				appendLine(EventCollectorHistory.historyFile, text);
			}
		}
		finally {
			lock.unlock();
		}
	}
	/**
	 * The list overloads check debugEnabled once, then record each reference separately and take
	 * the lock per item, so records from other threads may fall between them.
	 */
	public static void remove(List<EventReference> references, long timestamp, String reason)
	{
		if (!debugEnabled)
		{
			return;
		}

		for (EventReference reference : references)
		{
			remove(reference, timestamp, reason);
		}
	}


	public static void sendComplete(List<EventReference> references, int code, String body, long timestamp)
	{
		if (!debugEnabled)
		{
			return;
		}

		for (EventReference reference : references)
		{
			sendComplete(reference, code, body, timestamp);
		}
	}

	public static void sendStart(List<EventReference> references, long timestamp, String reason)
	{
		if (!debugEnabled)
		{
			return;
		}

		for (EventReference reference : references)
		{
			sendStart(reference, timestamp, reason);
		}
	}

	public static void remove(EventReference reference, long timestamp, String reason)
	{
		if (!debugEnabled)
		{
			return;
		}

		lock.lock();
		try
		{
			EventCollectoryHistoryItem item = new EventCollectoryHistoryItem();
			item.setName(reference.eventName);
			item.action = "Remove";
			item.timestamp = timestamp;
			item.setId(reference.id);
			item.data = reason;
			String text = gson.toJson(item);

			if (fileLoggingEnabled) {
				appendLine(historyFile, text);
			}
		}
		finally {
			lock.unlock();
		}
	}

	public static void sendComplete(EventReference reference, int code, String body, long timestamp)
	{
		if (!debugEnabled)
		{
			return;
		}

		lock.lock();
		try
		{
			EventCollectoryHistoryItem item = new EventCollectoryHistoryItem();
			item.setName(reference.eventName);
			item.action = "Send_Complete";
			item.timestamp = timestamp;
			item.setId(reference.id);
			// data holds a second JSON string made by gson, so it appears escaped inside the outer
			// object.
			SendResult result = new SendResult(code, body);
			item.data = gson.toJson(result);
			String text = gson.toJson(item);

			if (fileLoggingEnabled) {
				appendLine(historyFile, text);
			}
		}
		finally {
			lock.unlock();
		}
	}


	public static void sendStart(EventReference reference, long timestamp, String reason)
	{
		if (!debugEnabled)
		{
			return;
		}


		lock.lock();
		try
		{
			EventCollectoryHistoryItem item = new EventCollectoryHistoryItem();
			item.setName(reference.eventName);
			item.action = "Send_Start";
			item.timestamp = timestamp;
			item.setId(reference.id);
			item.data = reason;
			String text = gson.toJson(item);

			if (fileLoggingEnabled) {
				appendLine(historyFile, text);
			}
		}
		finally {
			lock.unlock();
		}
	}

	public static void schedule(long futureTime)
	{
		if (!debugEnabled)
		{
			return;
		}

		lock.lock();
		try
		{
			// Not tied to an event, so it uses the name Scheduler and id -1; data carries the
			// future send time as a decimal string.
			EventCollectoryHistoryItem item = new EventCollectoryHistoryItem();
			item.setName("Scheduler");
			item.action = "Next_Send_Time";
			item.timestamp = System.currentTimeMillis();
			item.setId(-1);
			item.data = Long.toString(futureTime);
			String text = gson.toJson(item);

			if (fileLoggingEnabled) {
				appendLine(historyFile, text);
			}
		}
		finally {
			lock.unlock();
		}
	}

	public static void setIsDebugEnabled(Boolean debugsEnabled) {
		// True only on a change from false to true; only then is gson rebuilt and the history file
		// created.
		boolean debugChanged = !EventCollectorHistory.debugEnabled.equals(debugsEnabled) && debugsEnabled;
		EventCollectorHistory.debugEnabled = debugsEnabled;

		if (debugChanged) {
			GsonBuilder builder = new GsonBuilder();
			builder.setDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			builder.registerTypeAdapter(EventCollectoryHistoryItem.class, historyItemAdapter);

			gson = builder.create();
			fileLoggingEnabled = true;

			Context context = ConnectionSdk.getContext();
			if (context != null) {
				historyFile = new File(context.getExternalCacheDir(), "event_collector_history.txt");
				boolean ok = false;
				try {
					if (!historyFile.exists()) {
						boolean created = historyFile.createNewFile();
						CsdkLog.d("Event collector history log creation result: " + created);
					}
					if (historyFile.canWrite()) {
						ok = true;
					}
				} catch (IOException ex) {
					CsdkLog.e("Cannot create CSDK event collector history log file: " + ex.getLocalizedMessage());
					// Setup ends after logging, but debugEnabled, gson and fileLoggingEnabled are
					// already set by this point.
					return;
				}
				if (!ok) {
					CsdkLog.e("Cannot write to CSDK event collector history log file");
				}
			} else {
				CsdkLog.e("Context not set!");
			}
		} else {
			// Otherwise any existing history file is deleted and the deletion logged.
			Context context = ConnectionSdk.getContext();
			if (context != null) {
				historyFile = new File(context.getExternalCacheDir(), "event_collector_history.txt");
				if (historyFile.exists()) {
					try {
						historyFile.delete();
						CsdkLog.d("Deleted file: " + "event_collector_history.txt");
					} catch (Exception ex) {
						CsdkLog.e("Failed to delete file: " + "event_collector_history.txt");
					}
				}
			} else {
				CsdkLog.e("Context not set!");
			}
		}
	}

	/**
	 * Does nothing for a null file, null or empty text, or a file that is not writable; I/O errors
	 * are swallowed, so a failed write loses the record.
	 */
	public static void appendLine(File file, String text) {
		if (file == null) return;
		if (text == null || text.isEmpty()) return;

		try {
			if (file.canWrite()) {
				file.createNewFile();
				// Opened in append mode with an 8 KB buffer and closed after each record, so every
				// line reaches the file before the caller releases the lock.
				Writer writer = new BufferedWriter(new FileWriter(file, true), 1024 * 8);
				try {
					writer.write(text);
					// The trailing comma and newline make the file a comma-separated run of
					// objects, one per line.
					writer.write(",\n");
				} finally {
					writer.close();
				}
			}
		} catch (IOException ignore) {
		}
	}

	public static class SendResult {
		public SendResult(int c, String m) {
		}
	}
}
