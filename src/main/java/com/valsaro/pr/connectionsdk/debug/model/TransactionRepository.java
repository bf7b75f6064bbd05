/*
 * Writes debug transactions to a text log file through the shared FileLogger queue.
 * setIsDebugEnabled drives it: a change from disabled to enabled calls enableLogging, which
 * creates or registers a FileLogger for the transactions file and keeps it in the static logger.
 * Other calls try to delete that file from the external cache directory. addTransaction then
 * serializes each Transaction to JSON and queues it, but only while the flag is on and a logger
 * exists. All state is static and shared across the process.
 */
package com.valsaro.pr.connectionsdk.debug.model;

import android.content.Context;

import androidx.lifecycle.ViewModel;


import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import filelog.FileLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.commons.lang3.StringUtils;

public class TransactionRepository extends ViewModel {

  /**
   * Read by addTransaction and by ConnectionSdk.getDebug; setIsDebugEnabled calls equals on it, so
   * it is expected to stay non-null.
   */
  public static Boolean debugEnabled = false;

  @SuppressWarnings("FieldCanBeLocal")
  public static FileLogger logger = null;

  /**
   * Queue a transaction for the transaction file log
   *
   * @param transaction transaction to add
   */
  public static void addTransaction(Transaction transaction) {
    // Nothing is queued unless logging was turned on and enableLogging produced a logger, and when
    // FileLogger.queue is missing the entry is dropped. The queue built in enableLogging holds 300
    // entries, and ArrayBlockingQueue.add throws IllegalStateException when full instead of
    // waiting.
    if (debugEnabled && logger != null) {
        String json = transaction.toJsonString();
        if (json != null) {
            if (FileLogger.queue != null) {
                // LogEntry is an inner class, so it is created through the logger instance and
                // also pointed back at that logger as its target.
                FileLogger.LogEntry logEntry = logger.new LogEntry();
                logEntry.target = logger;
                logEntry.message = json;
                ArrayBlockingQueue<FileLogger.LogEntry> arrayBlockingQueue = FileLogger.queue;
                java.util.Objects.requireNonNull(arrayBlockingQueue);
                arrayBlockingQueue.add(logEntry);
            }
        }
    }
  }

    /**
     * Requires ConnectionSdk's context; without it only an error is logged and the flag is left
     * alone. The logger is built only while the static logger is still null.
     */
    public static void enableLogging() {
        Context context = ConnectionSdk.getContext();
        if (context != null) {
            debugEnabled = true;
            if (logger == null) {
                Objects.requireNonNull(FileLogger.Companion);
                FileLogger fileLogger;
                // First use anywhere: under the FileLogger class lock, with a second null check so
                // two racing threads cannot both build it, this creates the shared instance, a
                // 300-slot queue and the name map, then starts a thread running the instance.
                if (FileLogger.instance == null) {
                    synchronized (FileLogger.class) {
                        if (!StringUtils.isNotBlank("csdk_transactions.txt")) {
                            throw new IllegalStateException("TmoFileLogger must have a valid context and fileName");
                        }
                        if (FileLogger.instance == null) {
                            FileLogger.instance = new FileLogger(context, "csdk_transactions.txt");
                            FileLogger.queue = new ArrayBlockingQueue<>(300);
                            FileLogger.instances = new HashMap<>();
                            Map<String, FileLogger> map = FileLogger.instances;
                            map.put("csdk_transactions.txt", FileLogger.instance);
                            new Thread(FileLogger.instance).start();
                            fileLogger = FileLogger.instance;
                        } else {
                            fileLogger = null;
                        }
                    }
                } else {
                    // A shared FileLogger already exists, so a new one for the same file name is
                    // created and replaces the map entry for that name.
                    synchronized (FileLogger.class) {
                        fileLogger = new FileLogger(context, "csdk_transactions.txt");
                        Map<String, FileLogger> map = FileLogger.instances;
                        java.util.Objects.requireNonNull(map);
                        map.put("csdk_transactions.txt", fileLogger);
                    }
                }

                logger = fileLogger;
                // Turns off FileLogger's own timestamping for this logger; each JSON line already
                // carries a timeStamp field.
                fileLogger.timestamped = false;
            }
        } else {
            CsdkLog.e("Context not set!");
        }
    }

    /**
     * Enables transaction logging, or deletes the transaction log file when logging is not being enabled
     *
     * @param isDebugEnabled the new debugEnabled value
     */
    public static void setIsDebugEnabled(Boolean isDebugEnabled) {
        // logging is enabled or disabled
        boolean karma = (!debugEnabled.equals(isDebugEnabled) && isDebugEnabled);
      // karma is computed before this assignment because it needs the old value: only a
      // false-to-true change enables logging. Any other call, including true while already true,
      // takes the delete branch.
      debugEnabled = isDebugEnabled;
        if (karma) {
            enableLogging();
    } else {
            Context context = ConnectionSdk.getContext();
            if (context == null) {
                CsdkLog.e("Context not set!");
                return;
            }
            // Looks in the app's external cache directory, using the same name that enableLogging
            // passes to FileLogger.
            File file = new File(context.getExternalCacheDir(), "csdk_transactions.txt");
            // FileLogger has not been used before, so no data file exists
            if (!file.exists()) {
                return;
            }
            try {
                file.delete();
                CsdkLog.d("Deleted file: csdk_transactions.txt");
            } catch (Exception e) {
                CsdkLog.e("Failed to delete file: csdk_transactions.txt");
            }
        }
    }

    public static Boolean isDebugEnabled() {
        return debugEnabled;
    }
}
