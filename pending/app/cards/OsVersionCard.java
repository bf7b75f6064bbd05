package app.cards;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;

import java.util.EnumSet;
import java.util.Set;

/**
 * Card tied only to the OS version diagnostic; it passes null to the superclass constructor.
 */
public class OsVersionCard extends androidx.fragment.app.s_2 {
    public OsVersionCard() {
        super(null);
    }

    @Override
    public Set<DiagnosticTest> b() {
        return EnumSet.of(DiagnosticTest.OS_VERSION);
    }
}
