/*
 * Takes one snapshot of top output, parses it into total and per-app CPU percentages, and passes
 * when the total does not exceed the configured maximum. validateParameters checks the parameter
 * object before runTestBody casts it and reads maxCpuUsage. The platform version picks the reader.
 * After reading, each app entry gets a display label from its package name, and then the result is
 * built.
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
import com.valsaro.coverage.devicehealth.test.impl.memory.AppCpuUsage;
import com.valsaro.coverage.devicehealth.test.impl.memory.CpuParameters;
import com.valsaro.coverage.devicehealth.test.impl.memory.CpuUsage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Test verifying that the current cpu usage conditions are satisfied.
 */
public class CpuTest extends AbstractTest {
    public CpuTest(Context context) {
        super(context, CpuParameters.class);
    }

    @Override
    public void validateParameters(AbstractTest.TestParameters parameters) 
            throws InvalidTestParametersException {
        CpuParameters cpuParameters = (CpuParameters) parameters;
        super.validateParameters(cpuParameters);
        // Runs after the base checks and rejects a maxCpuUsage that isValidPercent refuses,
        // reporting the bad value in the message.
        checkArgument(Preconditions.isValidPercent(cpuParameters.maxCpuUsage),
                    "Invalid value for maximum cpu usage: %d", 
                            cpuParameters.maxCpuUsage);
    }

    @Override
    public TestResult runTestBody(AbstractTest.TestParameters testParameters) 
            throws TestExecutionException {
        CpuParameters parameters = (CpuParameters) testParameters;
        Process process = null;
        InputStream input = null;
        CpuUsage usage;
        try {
            Runtime r = Runtime.getRuntime();
            // With -n 1, top prints a single snapshot and exits, so its stdout ends and the
            // readers can read to end of stream.
            process = r.exec(new String[] { "top", "-n", "1" });
            input = process.getInputStream();
            
            // Oreo and later use TopCpuUsageReader, which expects a fixed header layout. Older
            // builds use LineCpuUsageReader, which finds rows by keywords.
            CpuUsageReader cpuReader = 
                    Preconditions.isOreoOrLater() 
                      ? new CpuUsageReader.TopCpuUsageReader(input) 
                        : new CpuUsageReader.LineCpuUsageReader(input);
            // Any failure here, including NumberFormatException from the line parser or a Scanner
            // exception, is wrapped in TestExecutionException, so usage is assigned whenever the
            // code below runs.
            usage = cpuReader.read();
        } catch (Exception e) {
            throw new TestExecutionException(e);
        } finally {
            // Only release the process once its output stream was obtained
            if (input != null && process != null) {
                try {
                    input.close();
                    process.destroy();
                } catch (IOException ignore) {}
            }
        }
           
        // Resolves each entry's label from its package name and stores it on the entry in place,
        // keeping the list order.
        for (AppCpuUsage appCpuUsage : usage.apps) {
            String label = Preconditions.getAppLabel(context, appCpuUsage.packageName);
            
            appCpuUsage.label = label;
        }
        // The limit is inclusive: a total of 80 against a maximum of 80 is SUCCESS, and 81 is
        // FAILURE. The total is formatted into the cpu_usage string and the full usage is
        // attached.
        return new TestResult(
                usage.total <= parameters.maxCpuUsage 
                        ? TestStatus.SUCCESS 
                        : TestStatus.FAILURE,
                context.getString(StringResourceIds.cpu_usage, usage.total),
                parameters,
                usage);
    }
    
}
