/*
 * Shows the storage card when the used share of external storage, derived from its free-space
 * percentage, exceeds the configured threshold; a missing result, report or external storage entry
 * hides it.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.space.SpaceInfo;
import com.valsaro.coverage.devicehealth.test.impl.space.SpaceTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class SpaceUsageRule implements AppCardRule {

    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.SPACE);
    }

    @Override
    public boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        TestResult result = results.get(DiagnosticTest.SPACE);
        if (result == null) {
            return false;
        }

        SpaceTest.Result testResult = result.getTestReportData(SpaceTest.Result.class);
        if (testResult == null) {
            return false;
        }

        // The decision uses only the external storage entry of the report.
        SpaceInfo data = testResult.getExternalStorage();
        boolean spaceDataAvailable = data != null;
        String.valueOf(spaceDataAvailable);
        if (!spaceDataAvailable) {
            return false;
        }

        // Used percent is the complement of free percent. Free 8 gives used 92, which shows the
        // card with threshold 90. Used exactly 90 does not show it, since the test is strictly
        // greater.
        int percentUsed = 100 - data.getFreeSpacePercents();
        boolean shouldShow = percentUsed > appCardsConfig.getMemoryCardPercentUsedThreshold();
        String.valueOf(100);
        String.valueOf(data.getFreeSpacePercents());
        String.valueOf(percentUsed);
        String.valueOf(appCardsConfig.getMemoryCardPercentUsedThreshold());

        return shouldShow;
    }
}
