/*
 * Measures current RAM use as a percentage and passes when it is at or below the configured
 * maximum. validateParameters range-checks maxRamUsage after the base checks. runTestBody collects
 * free and total RAM through RamStatsCollector, turns the free share into a used share, and builds
 * a TestResult with the formatted percentage, the parameters and the raw usage.
 */
package app.health.test;

import android.content.Context;

import app.resources.StringResourceIds;
import util.Preconditions;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;
import com.valsaro.coverage.devicehealth.test.impl.memory.RamParameters;
import com.valsaro.coverage.devicehealth.test.impl.memory.RamStatsCollector;
import com.valsaro.coverage.devicehealth.test.impl.memory.RamUsage;

/**
 * Test verifying that the current ram usage conditions are satisfied.
 */
public class RamTest extends AbstractTest {

    public RamTest(Context context) {
        super(context, RamParameters.class);
    }

    @Override
    public void validateParameters(AbstractTest.TestParameters parameters)
            throws InvalidTestParametersException {
        RamParameters ramParameters = (RamParameters) parameters;
        super.validateParameters(ramParameters);
        checkArgument(Preconditions.isValidPercent(ramParameters.maxRamUsage),
                "Invalid value for maximum ram usage: %d",
                        ramParameters.maxRamUsage);
    }

    @Override
    public TestResult runTestBody(AbstractTest.TestParameters testParameters)
            throws TestExecutionException {
        RamParameters parameters = (RamParameters) testParameters;
        RamStatsCollector ramStatsCollector = new RamStatsCollector(context);
        try {
            final RamUsage usage = ramStatsCollector.collectRamUsage();
            // Used share is 100 minus the free share. For example, if percentage returns 30 for
            // free over total, usagePercentage is 70.
            final int usagePercentage =
                    100 - Preconditions.percentage(usage.getFree(), usage.getTotal());
            // The limit is inclusive, like CpuTest's: 70 against a maximum of 70 is SUCCESS, and
            // 71 is FAILURE.
            return new TestResult(
                    usagePercentage > parameters.maxRamUsage
                            ? TestStatus.FAILURE 
                            : TestStatus.SUCCESS,
                    context.getString(StringResourceIds.ram_usage, usagePercentage),
                    parameters,
                    usage);
        } catch (RamStatsCollector.CollectingException e) {
            // Collection failures leave the method only as TestExecutionException, which wraps the
            // collector's exception.
            throw new TestExecutionException(e);
        }
    }
}
