/*
 * Inherits shouldShow from FailedTestsRule and declares the uptime test as its only required test.
 */
package app.cards;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;

import java.util.EnumSet;
import java.util.Set;

public class UptimeRule extends FailedTestsRule {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(
            DiagnosticTest.UPTIME);
    }
}
