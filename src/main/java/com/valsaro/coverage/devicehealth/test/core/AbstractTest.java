/*
 * Runs one diagnostic test with its typed parameters P. runTest reads them from the configuration,
 * then checks in order that the configuration enables the test, that isEnabled2 holds, that the
 * parameters validate and that every dependency has a result, before handing P to a TestRunner.
 * The full-run entry point uses runTestBody and marks the result for upload through
 * shouldUploadResult; runSingleTest uses executeTest instead. Any exception after the parameters
 * are read becomes an error TestResult and a failure analytics event, so callers get a result
 * rather than an exception. TestReportData is the serializable result base, where a non-null error
 * marks failure.
 */
package com.valsaro.coverage.devicehealth.test.core;

import android.content.Context;
import android.util.Log;

import org.apache.commons.lang3.builder.ToStringBuilder;
import analytics.AnalyticsEvent;
import app.diagnostics3.DiagnosticResultsSource;
import app.diagnostics4.DiagnosticRunner;

import com.valsaro.analytics.event.AnalyticsEventName;
import com.valsaro.analytics.event.AnalyticsEventParameter;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;
import com.valsaro.coverage.devicehealth.test.exception.TestNotExecutableException;
import com.valsaro.coverage.devicehealth.test.impl.accessibility.ScreenLockTest;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractTest<P extends AbstractTest.TestParameters> implements DiagnosticRunner {

    /**
     * Class token passed to the configuration so it returns parameters of the subclass's own type.
     */
    public final Class<P> parametersClass;
    public final Context context;

    /**
     * Base type for per-test parameters; toString lists the fields by reflection.
     */
    public static abstract class TestParameters implements Serializable {

        private static final long serialVersionUID = 7115404449747021436L;

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }

    public static class TestReportData implements Serializable {

        private static final long serialVersionUID = 4388996245843500641L;

        private static final String ERROR_MESSAGE_INTERRUPTED = "interrupted";
        private static final String ERROR_MESSAGE_NOT_EXECUTABLE_ON_DEVICE = "not executable on device";

        private final String error;


        /**
         * The cause is checked first: an exception whose cause is an InterruptedException yields
         * "interrupted" even if it is a TestNotExecutableException. Otherwise a
         * TestNotExecutableException gives the fixed message, and anything else stores its full
         * stack trace text.
         */
        public static TestReportData newError(Throwable e) {
            if (e.getCause() instanceof InterruptedException) {
                return new TestReportData(ERROR_MESSAGE_INTERRUPTED);
            } else if (e instanceof TestNotExecutableException) {
                return new TestReportData(ERROR_MESSAGE_NOT_EXECUTABLE_ON_DEVICE);
            } else {
                return new TestReportData(Log.getStackTraceString(e));
            }
        }

        /**
         * Used only by newError; requireNonNull runs after the assignment but still rejects a null
         * message, so every error instance has text.
         */
        private TestReportData(String error) {
            this.error = error;
            Objects.requireNonNull(error);
        }

        /**
         * Success form: error stays null, so isError returns false.
         */
        public TestReportData() {
            this.error = null;
        }

        public String getError() {
            return error;
        }

        public boolean isError() {
            return null != error;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }

    }

    public AbstractTest(Context context, Class<P> parametersClass) {
        this.context = context;
        this.parametersClass = parametersClass;
    }



    @Override
    public final TestResult runTest(final DiagnosticResultsSource source, DiagnosticTest test, DeviceDiagnosticConfiguration configuration, Map<DiagnosticTest, TestResult> dependencyResults) {

        return runTest(test, configuration, dependencyResults, new TestRunner<P>() {

            @Override
            public TestResult run(P testParameters) throws TestExecutionException {
                TestResult testResult = runTestBody(testParameters);
                // Only this path sets the upload flag; runSingleTest returns whatever executeTest
                // produced.
                testResult.setShouldUploadToServer(shouldUploadResult(source, testParameters));

                return testResult;
            }
        });
    }

    @Override
    public final TestResult runSingleTest(DiagnosticTest test, DeviceDiagnosticConfiguration configuration, Map<DiagnosticTest, TestResult> dependencyResults) {
        return runTest(test, configuration, dependencyResults, new TestRunner<P>() {

            @Override
            public TestResult run(P testParameters) throws TestExecutionException {
                // With the default executeTest this returns null, so a subclass that does not
                // override executeTest yields a null result here.
                return executeTest(testParameters);
            }
        });
    }



    public abstract TestResult runTestBody(P testParameters) throws TestExecutionException;

    /**
     * The default check rejects only null parameters; subclasses can add conditions through
     * checkArgument, whose InvalidTestParametersException ends up as an error result.
     */
    public void validateParameters(P testParameters) throws InvalidTestParametersException {
        checkArgument(testParameters != null, "Test parameters are null");
    }

    public TestResult executeTest(P params) throws TestExecutionException { return null; }
    public void onDependenciesResolved(Map<DiagnosticTest, TestResult> dependencyResults) throws TestExecutionException {}

    /**
     * By default every full-run result is uploaded; subclasses can decide per source and
     * parameters.
     */
    public boolean shouldUploadResult(DiagnosticResultsSource source, P testParameters) {
        return true;
    }

    /**
     * Only the presence of a key is checked, so a dependency mapped to a null result passes; the
     * first missing dependency throws, and onDependenciesResolved runs only when all are present.
     */
    public final void checkDependencies(DiagnosticTest test, Map<DiagnosticTest, TestResult> dependencyResults) throws TestExecutionException {
        for (DiagnosticTest dependency : test.getDependencies()) {
            if (!dependencyResults.containsKey(dependency)) {
                throw new TestExecutionException("Missing dependency result: " + dependency.name());
            }
        }
        onDependenciesResolved(dependencyResults);
    }

    public final TestResult runTest(DiagnosticTest test, DeviceDiagnosticConfiguration configuration, Map<DiagnosticTest, TestResult> dependencyResults, TestRunner<P> runner) {

        // Read outside the try, so an exception from the configuration here reaches the caller
        // instead of becoming an error result.
        P testParameters = configuration.getTestParameters(test, parametersClass);
        try {
            // do not execute test if it is not executable on the current device
            if( ! new DeviceDiagnosticConfiguration().newInstance().isTestEnabled(test) ) {
                throw new TestNotExecutableException(test);
            }

            // Second gate after the configuration check: a ScreenLockTest, or missing permissions,
            // also counts as not executable.
            if (!isEnabled2()) {
                throw new TestNotExecutableException(test);
            }
            validateParameters(testParameters);
            checkDependencies(test, dependencyResults);
            return runner.run(testParameters);

        } catch (Exception e) {
            // Built with the parameters that were read, which may be null if validation is what
            // failed.
            TestResult testResult = TestResult.newErrorTestResult(testParameters, e);

            String stackTrace = testResult.getTestReportData().getError();
            test.name();

            // The event carries the test name and the error text; it is sent for every caught
            // exception, including tests skipped as not executable.
            HashMap<String, Object> eventParameters = new HashMap<String, Object>();
            eventParameters.put(AnalyticsEventParameter.TEST_NAME.getParameter(), test.getTestName());
            eventParameters.put(AnalyticsEventParameter.FAIL_STACKTRACE.getParameter(), stackTrace);
            new AnalyticsEvent(AnalyticsEventName.SINGLE_TEST_PERFORMED_FAILED.getName(),
                    eventParameters, 0L, false).send();

            return testResult;
        }
    }

    @Override
    public boolean isSupported() {
        // Support is reported with the same rule that runTest uses to refuse the test.
        return isEnabled2();
    }

    public boolean isEnabled2() {
        // A ScreenLockTest is never enabled, whatever hasRequiredPermissions returns.
        boolean enabled = ! (this instanceof ScreenLockTest);
        return enabled && hasRequiredPermissions();
    }

    /**
     * Tests that read protected data override this; without the permissions the test is not run.
     */
    public boolean hasRequiredPermissions() {
        return true;
    }

    /**
     * Lets both entry points share runTest's checks and error handling while differing only in
     * what runs.
     */
    public static abstract class TestRunner<P extends TestParameters> {
        public abstract TestResult run(P testParameters) throws TestExecutionException;
    }

    /**
     * The message is formatted with String.format only on failure; a template without
     * placeholders, as in validateParameters, comes out unchanged.
     */
    public final void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) throws InvalidTestParametersException {
        if (!expression) {
            throw new InvalidTestParametersException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }
}
