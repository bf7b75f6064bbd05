/*
 * Decides whether the Bluetooth card is shown. It asks only for the BLUETOOTH diagnostic, and
 * shows the card when that result's report data says Bluetooth is enabled and its status is
 * FAILURE.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.impl.setting.BluetoothTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Card tied to the Bluetooth diagnostic result.
 */
public class BluetoothCard extends FailedTestsRule {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.BLUETOOTH);
    }

    @Override
    public boolean shouldShow(final Context appContext, final Map<DiagnosticTest, TestResult> testResults, final ApplicationCardsConfiguration configuration) {
        final TestResult bluetoothResult = testResults.get(DiagnosticTest.BLUETOOTH);
        if (bluetoothResult == null) {
            return false;
        }

        BluetoothTest.Result bluetoothTestResult = bluetoothResult.getTestReportData(BluetoothTest.Result.class);
        // All three checks must hold. For example, Bluetooth on with a SUCCESS status hides the
        // card, and so does FAILURE with Bluetooth off. Because equals is called on the constant,
        // a null status gives false.
        return bluetoothTestResult != null && bluetoothTestResult.isEnabled() && TestStatus.FAILURE.equals(bluetoothResult.getStatus());
    }
}
