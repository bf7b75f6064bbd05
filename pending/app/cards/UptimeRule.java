package app.cards;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;

import java.util.EnumSet;
import java.util.Set;

/**
 * Requests only the uptime test.
 */
public class UptimeRule extends androidx.fragment.app.s_2 {
    public UptimeRule() {
        super(null);
    }

    @Override
    public Set<DiagnosticTest> b() {
        return EnumSet.of(
            DiagnosticTest.UPTIME);
    }
}
