/*
 * Treats the device as rooted when any path in RootChecker.ROOT_PATHS exists as a file or
 * directory. A rooted device fails the test and any other passes; the boolean is kept in the
 * report.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

import diagnostics.RootChecker;

import java.io.File;

public class OsRootedTest extends AbstractTest {

  @Override
  public TestResult runTestBody(TestParameters params) {
    final EmptyTestParameters p = (EmptyTestParameters) params;

    Context appContext = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
    boolean rooted = false;
    // Stops at the first existing path. An empty list leaves rooted false, so the test passes.
    // File.exists also returns false when a path cannot be checked for lack of permission.
    for (String path : RootChecker.ROOT_PATHS) {
      if (new File(path).exists()) {
        rooted = true;
        break;
      }
    }

    final TestStatus status = rooted ? TestStatus.FAILURE : TestStatus.SUCCESS;
    int messageId = rooted ? StringResourceIds.rooted : StringResourceIds.not_rooted;
    final String message = context.getString(messageId);

    return new TestResult(status, message, p, new Result(rooted));
  }

  public OsRootedTest(Context context) {
    super(context, EmptyTestParameters.class);
  }

  public static class Result extends TestReportData {
    private static final long serialVersionUID = 687460119874666910L;
    /**
     * Exposed both as a public field and through isRooted; both give the same value.
     */
    public final boolean rooted;

    public Result(boolean rooted) {
      this.rooted = rooted;
    }

    public boolean isRooted() {
      return rooted;
    }
  }
}
