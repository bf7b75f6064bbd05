package app.cards;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;

import java.util.EnumSet;
import java.util.Set;

/**
 * Card tied only to the OS version diagnostic.
 */
public class OsVersionCard extends FailedTestsRule {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.OS_VERSION);
    }
}
