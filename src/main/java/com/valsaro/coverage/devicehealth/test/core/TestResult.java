/*
 * Holds the outcome of one diagnostic test run: a status, a short description, the parameters used
 * and a report payload, stamped with the time it was built. Every field is final except the
 * upload-to-server flag. The test classes build one at the end of runTestBody, and two methods
 * derive error and fixed variants.
 */
package com.valsaro.coverage.devicehealth.test.core;

import org.apache.commons.lang3.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.Objects;

public class TestResult implements Serializable {

    private static final long serialVersionUID = -2630076383700644307L;

    private final String briefResultDescription;
    private final TestStatus testStatus;
    private final AbstractTest.TestParameters testParameters;
    private final AbstractTest.TestReportData testReportData;
    /**
     * Starts true and is the only field that can change after construction, through
     * setShouldUploadToServer.
     */
    private boolean shouldUploadResultToServer = true;
    private final boolean sendServerReport;
    private final Long resultTimestamp;

    public TestResult(
            TestStatus testStatus,
            String briefResultDescription,
            AbstractTest.TestParameters testParameters,
            AbstractTest.TestReportData testReportData,
            boolean sendServerReport
    ) {
        this.testStatus = testStatus;
        this.briefResultDescription = briefResultDescription;
        this.testParameters = testParameters;
        // The payload must not be null; getTestReportData(Class) calls isError on it, so a null
        // payload is rejected here with NullPointerException.
        this.testReportData = Objects.requireNonNull(testReportData);
        this.sendServerReport = sendServerReport;
        this.resultTimestamp = System.currentTimeMillis();
    }

    public TestResult(
            TestStatus testStatus,
            String briefResultDescription,
            AbstractTest.TestParameters testParameters,
            AbstractTest.TestReportData testReportData
    ) {
        // Results built through this overload ask for the server report to be attached.
        this(testStatus, briefResultDescription, testParameters, testReportData, true);
    }

    /**
     * Error results carry NO_RESULT, so isEmpty returns true for them; the failure itself travels
     * in the report payload.
     */
    public static TestResult newErrorTestResult(AbstractTest.TestParameters testParameters, Throwable exception) {
        return new TestResult(
                TestStatus.NO_RESULT,
                "",
                testParameters,
                AbstractTest.TestReportData.newError(exception)
        );
    }

    /**
     * The copy goes through the four-argument constructor, so it gets a new timestamp,
     * sendServerReport true and the upload flag back at true, whatever this result held.
     */
    public TestResult asFixed() {
        return new TestResult(TestStatus.FIXED, briefResultDescription, testParameters, testReportData);
    }

    public String getBriefResultDescription() {
        return briefResultDescription;
    }

    public Long getResultTimestamp() {
        return resultTimestamp;
    }

    public TestStatus getStatus() {
        return testStatus;
    }

    public int getStatusCode() {
        // The code is the enum position, so NO_RESULT is 0 and FIXED is 4; reordering TestStatus
        // changes the codes.
        return testStatus.ordinal();
    }

    public AbstractTest.TestParameters getTestParameters() {
        return testParameters;
    }

    public AbstractTest.TestReportData getTestReportData() {
        return testReportData;
    }

    /**
     * Asking for the base class returns the payload even when it is an error. For a subclass, an
     * error payload gives null if it is a plain base instance, and IllegalStateException if it is
     * already that subclass. Any other payload type fails the cast with ClassCastException.
     */
    public <T extends AbstractTest.TestReportData> T getTestReportData(Class<T> testDataClass) {
        if (testDataClass.equals(AbstractTest.TestReportData.class))
            return testDataClass.cast(testReportData);
        else if (testReportData.isError()) {
            if (testDataClass.isInstance(testReportData))
                throw new IllegalStateException("Subclasses of TestReportData should not use error field");
            return null;
        }
        return testDataClass.cast(testReportData);
    }

    public boolean isEmpty() {
        return testStatus == TestStatus.NO_RESULT;
    }

    public void setShouldUploadToServer(boolean shouldUploadResultToServer) {
        this.shouldUploadResultToServer = shouldUploadResultToServer;
    }

    public boolean shouldAttachServerReport() {
        return sendServerReport;
    }

    public boolean shouldUploadToServer() {
        return shouldUploadResultToServer;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
