/*
 * Runs an SMS usage check that counts the messages in the inbox and sent content URIs, measures
 * their size in bytes when any exist, and wraps the figures in a serializable Result. Counting and
 * measuring are done through AppFlags, and a count of -1 from either box makes the whole run
 * report NO_RESULT with an error instead of figures.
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

public class TextMessagesTest extends AbstractTest {

  public TextMessagesTest(final Context contextParam) {
    super(contextParam, EmptyTestParameters.class);
  }

  /**
   * The test is reported as enabled only when the READ_SMS permission check passes, since both
   * message boxes need that permission to be queried.
   */
  @Override
  public boolean isEnabled2() {
    PermissionUtil permissionUtil = new PermissionUtil();
    //Check for Permission
    return permissionUtil.checkPermission(context, Manifest.permission.READ_SMS);
  }

  @Override
  public TestResult runTestBody(final TestParameters rawParameters) {
    final EmptyTestParameters parameters = (EmptyTestParameters) rawParameters;
    TestResult testResult;

    int received;
    int receivedSize = 0;
    int sent;
    int sentSize = 0;
    // A count of -1 marks a box that could not be read; it is kept as is so the check below can
    // tell it apart from an empty box.
    received = AppFlags.countMessages(context, AppFlags.SMS_INBOX_URI);
    // Sizes are measured only for a positive count, so an empty or unreadable box keeps a size of
    // 0 without a second query.
    if (received > 0) {
      receivedSize = AppFlags.measureMessageBytes(context, AppFlags.SMS_INBOX_URI);
    }
    sent = AppFlags.countMessages(context, AppFlags.SMS_SENT_URI);
    if (sent > 0) {
      sentSize = AppFlags.measureMessageBytes(context, AppFlags.SMS_SENT_URI);
    }

    // One unreadable box is enough to drop both results, even if the other box was counted.
    if (received == -1 || sent == -1) {
      testResult = new TestResult(TestStatus.NO_RESULT, "No Results", parameters,
          TestReportData.newError(new RuntimeException("Cannot read inbox and sent sms uri"))
      );
    } else {
      // With the default locale, received 3 and sent 0 gives "Received: 3 Sent: 0"; under some
      // locales %d prints localized digits.
      final String resultString = String.format(
          Locale.getDefault(), "Received: %d Sent: %d", received, sent);
      testResult = new TestResult(TestStatus.SUCCESS, resultString, parameters,
          new Result(received, receivedSize, sent, sentSize)
      );
    }

    return testResult;
  }

  /**
   * Serializable figures for the report; sizes are 0 whenever the matching count was 0.
   */
  public static final class Result extends TestReportData {

    private static final long serialVersionUID = 8711682584612664730L;

    private final int received;
    /**
     * receivedSmsCount and sentSmsCount always hold the same values as received and sent.
     */
    private final int receivedSmsCount;
    private final int receivedSmsSize;
    private final int sent;
    private final int sentSmsCount;
    private final int sentSmsSize;

    private Result(int receivedParam, int receivedSmsSizeParam,
        int sentParam, int sentSmsSizeParam) {
      super();
      this.received = receivedParam;
      this.receivedSmsCount = receivedParam;
      this.receivedSmsSize = receivedSmsSizeParam;
      this.sent = sentParam;
      this.sentSmsCount = sentParam;
      this.sentSmsSize = sentSmsSizeParam;
    }

    public int getReceived() {
      return this.received;
    }

    public int getReceivedSize() {
      return this.receivedSmsSize;
    }

    public int getSent() {
      return this.sent;
    }

    public int getSentSize() {
      return this.sentSmsSize;
    }

  }

}
