/*
 * Counts the entries in the device call log through the CallLog content provider and reports the
 * total as a successful result. The query runs only when READ_CALL_LOG is granted. A missing
 * permission and a null cursor both leave the count at the -1 sentinel, which makes the run throw
 * TestExecutionException instead of reporting a number.
 */
package com.valsaro.coverage.devicehealth.test.impl.space;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.Locale;

import device.util.AppFlags;

public class CallLogTest extends AbstractTest {

  public CallLogTest(Context context) {
    super(context, EmptyTestParameters.class);
  }

  @Override
  public TestResult runTestBody(TestParameters params) throws TestExecutionException {
    EmptyTestParameters p = (EmptyTestParameters) params;
    // -1 means the log could not be read; 0 is a valid count and still succeeds.
    int callLogEntries = -1;
    Context c = this.context;

    ContentResolver cr = c.getContentResolver();
    Cursor cur = null;
    PermissionUtil PU = new PermissionUtil();
    if (PU.checkPermission(c, Manifest.permission.READ_CALL_LOG)) {
      // Projects only _ID because only the row count is needed.
      cur = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID}, null, null, null);
    }

    if (cur != null) {
      callLogEntries = cur.getCount();
      // Closes the cursor right after counting so it is not left open.
      cur.close();
    }
    if (callLogEntries == -1) {
      throw new TestExecutionException("Could not retrieve call log");
    }
    // Formats with the default locale, so digits follow the device settings, e.g. "Total call log
    // entries: 42".
    String resultStr = String.format(Locale.getDefault(), "Total call log entries: %d", callLogEntries);
    return new TestResult(TestStatus.SUCCESS, resultStr, p, new Result(callLogEntries));
  }

  public static final class Result extends AbstractTest.TestReportData {
    private static final long serialVersionUID = -1890801617868717456L;
    private final int callLogEntries;

    private Result(int numEntries) {
      callLogEntries = numEntries;
    }

    public int getCallLogEntriesNumber() {
      return callLogEntries;
    }

  }

}
