/*
 * Compares the firmware build time with a last-update timestamp from the parameters, and passes
 * when the build is not older than that timestamp. The message joins the Android release text with
 * a latest-firmware or update-available text. The report records the build time in seconds and the
 * build display string.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.os.Build;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;

import java.util.TimeZone;

public class OsVersionTest extends AbstractTest {

  @Override
  public void validateParameters(TestParameters params) throws InvalidTestParametersException {
    final OsVersionParameters p = (OsVersionParameters) params;
    super.validateParameters(p);

    final long lastUpdate = p.lastUpdate;
    // Negative timestamps are rejected. Zero is allowed and passes for any build time at or after
    // the epoch.
    checkArgument(lastUpdate >= 0, "Invalid value for last update: %d", lastUpdate);
  }

  @Override
  public TestResult runTestBody(TestParameters params) {
    final OsVersionParameters p = (OsVersionParameters) params;

    // Build time is in milliseconds since epoch; which is a universal timestamp.  It can be compared with others
    // directly, with no time zone adjustment for this device

    long buildTime = Build.TIME / 1000l;

    // Build.TIME is in milliseconds, so dividing by 1000 gives seconds, and p.lastUpdate must be
    // in seconds as well. For example, 1600000000123 becomes 1600000000.
    final Result result = new Result(buildTime, Build.DISPLAY);

    // Equal values count as the latest firmware; a lastUpdate one second after the build time
    // fails.
    final boolean latestFirmwareUsed = p.lastUpdate <= buildTime;

      TestStatus status = latestFirmwareUsed ?
              TestStatus.SUCCESS :
              TestStatus.FAILURE;

    int messageId = latestFirmwareUsed ?
            StringResourceIds.latest_firmware_is_used : StringResourceIds.firmware_update_available;

      // android_version is formatted with the release string, then joined to the status text by a
      // single space.
      String message = context.getString(StringResourceIds.android_version, Build.VERSION.RELEASE) + " " +
              context.getString(messageId);

    return new TestResult(status, message, p, result);
  }

  public OsVersionTest(Context context) {
    super(context, OsVersionParameters.class);
  }

  public static class Result extends TestReportData {
    private static final long serialVersionUID = 6694252979495823735L;
    /**
     * Holds the device build time in seconds, not the parameter's lastUpdate.
     */
    public final long lastUpdate;
    public final String firmwareVersion;

    public Result(long lastUpdate, String firmwareVersion) {
      this.lastUpdate = lastUpdate;
      this.firmwareVersion = firmwareVersion;
    }
  }
}
