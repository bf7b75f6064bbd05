/*
 * Reads the global install-non-market-apps setting and fails when it is nonzero, meaning installs
 * from unknown sources are allowed. The flag is stored in the report.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.provider.Settings;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

public class UnknownSourcesTest extends AbstractTest {

  @Override
  public TestResult runTestBody(TestParameters params) {
    final EmptyTestParameters p = (EmptyTestParameters) params;

      Context context = this.context;
      // A default of 0 is returned when the setting is absent, so a missing setting counts as
      // disabled and the test passes.
      final int unknownSource = Settings.Global.getInt(context.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 0);
    // Any nonzero value counts as enabled, not only 1.
    final boolean enabled = unknownSource != 0;
    final TestStatus status = enabled ? TestStatus.FAILURE : TestStatus.SUCCESS;
    int messageId = enabled ? StringResourceIds.unknown_sources_enabled : StringResourceIds.unknown_sources_disabled;
    final String message = context.getString(messageId);

    return new TestResult(status, message, p, new Result(enabled));
  }

  public UnknownSourcesTest(Context context) {
    super(context, EmptyTestParameters.class);
  }

  public static class Result extends TestReportData {
    private static final long serialVersionUID = 2532053669838816860L;
    private final boolean unknownSourcesEnabled;

    /**
     * The constructor is private, so only runTestBody creates results.
     */
    private Result(boolean unknownSourcesEnabled) {
      this.unknownSourcesEnabled = unknownSourcesEnabled;
    }

    public boolean isUnknownSourcesEnabled() {
      return unknownSourcesEnabled;
    }
  }
}
