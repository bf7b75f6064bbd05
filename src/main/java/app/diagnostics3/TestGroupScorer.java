/*
 * Collects per-test results for one diagnostic test state and turns them into weighted scores.
 * Results are stored in a concurrent map keyed by test. computeScore weighs each test through the
 * state's configuration. getGroupStatus picks the tests that belong to a TestGroup, scores them
 * and maps the percentage to a group status once the result count matches the state's test count.
 */
package app.diagnostics3;

import android.os.SystemClock;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics5.TimedEvents;
import diagnostics.StatusHelper;
import app.tracker.TestExecutor;
import mathutil.PercentUtil;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroup;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroupStatus;
import com.valsaro.coverage.devicehealth.test.core.CardSectionNameEnum;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class TestGroupScorer implements DiagnosticResultsSource {
    public TimedEvents config;
    public final DiagnosticTestState group;
    /**
     * Concurrent map, so results can be written while scores are read. It rejects null keys and
     * values.
     */
    public final Map<DiagnosticTest, TestResult> results = new ConcurrentHashMap<>();
    public final boolean background;
    public final CardSectionNameEnum cardSection;
    public final long startTime;
    public boolean uploadNow;
    public StatusHelper scorer;
    public DiagnosticsTestsStorage resultStorage;

    static {
        TimeUnit.MINUTES.toMillis(10L);
    }

    public TestGroupScorer(DiagnosticTestState group, CardSectionNameEnum fromCardSectionName, boolean background,Boolean diagnosticsUploadNow) {
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        resultStorage = appComponent.diagnosticsStorageProvider.get();

        scorer = appComponent.sessionProvider.get();
        this.group = group;
        this.startTime = System.currentTimeMillis();
        SystemClock.elapsedRealtime();

        this.cardSection = fromCardSectionName;
        this.background = background;
        // A null diagnosticsUploadNow throws NullPointerException here when unboxed.
        this.uploadNow = diagnosticsUploadNow;
    }

    /**
     * Returns the weighted share of SUCCESS and WARNING results among tests whose result is not
     * NO_RESULT, or -1 when that weight is zero. For example, take A with weight 3 and SUCCESS, B
     * with weight 2 and another status, C with weight 5 and NO_RESULT, and D with no result. Then
     * total is 5, score is 3 and the result is PercentUtil.percentOf(3, 5).
     */
    public final int computeScore(Collection<DiagnosticTest> filter) {
        DeviceDiagnosticConfiguration weighter = this.group.configuration;
        int weightSum = 0;
        for (DiagnosticTest test : filter) {
            TestResult result = this.results.get(test);
            if (result != null && result.getStatus() != TestStatus.NO_RESULT) {
                weightSum += weighter.getTestWeight(test);
            }
        }
        float total = weightSum;
        Objects.requireNonNull(scorer);
        // The second term is zero, so difference is just the magnitude of total. Either check
        // sends a filter with no weighted result to -1.
        float difference = Math.abs(Math.abs(total) - Math.abs(0.0f));
        // nothing to score when no weighted results are present
        if (total == 0.0f || difference < 1.1755e-40F) {
            return -1;
        }
        float score = 0.0f;
        DeviceDiagnosticConfiguration weighter2 = this.group.configuration;
        for (DiagnosticTest e : filter) {
            // NO_RESULT entries pass containsKey but are never SUCCESS or WARNING, and the first
            // loop skipped them, so they add to neither sum.
            if (this.results.containsKey(e)) {
                TestStatus status = getResult(e).getStatus();
                if (status == TestStatus.SUCCESS || status == TestStatus.WARNING) {
                    score += (float) weighter2.getTestWeight(e);
                }
            }
        }
        return PercentUtil.percentOf((long) score, (long) total);
    }

    public Map<DiagnosticTest, app.diagnostics4.DiagnosticRunner> getTests() {
        // Read-only view backed by the state's map, so later changes to that map show through.
        return Collections.unmodifiableMap(this.group.testResults);
    }

    public GroupStatusHolder getGroupStatus(TestGroup group) {
        // Only the counts are compared. Until there are as many results as tests in the state, the
        // status is UNKNOWN with score 0.
        if (results.values().size() != this.group.testResults.size()) {
            return new GroupStatusHolder(TestGroupStatus.UNKNOWN, 0);
        }
        // The parameter group is the TestGroup being rated and shadows the field. this.group is
        // the test state whose tests are intersected with the group's associated tests.
        Set<DiagnosticTest> filter = EnumSet.noneOf(DiagnosticTest.class);
        Set<DiagnosticTest> tests = group.getAssociatedTests();
        for (DiagnosticTest test : this.group.testResults.keySet()) {
            if (tests.contains(test)) {
                filter.add(test);
            }
        }
        int newScore = computeScore(filter);
        // A -1 score from an empty intersection is passed to forPercent unchanged.
        return new GroupStatusHolder(TestGroupStatus.forPercent(newScore), newScore);
    }

    public TestResult getResult(DiagnosticTest test) {
        return this.results.get(test);
    }

}
