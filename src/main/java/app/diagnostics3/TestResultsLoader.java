/*
 * Reads every saved row from the storage's DAO. A row carries either the send timestamp or a test
 * result, and each result is mapped back to its DiagnosticTest by the class of its report data.
 * Matched results go into the quick-test map or the other map. The storage's pendingSave flag
 * records that a load has taken place.
 */
package app.diagnostics3;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroups;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import logging.Logger2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runnable that dispatches on kind. Kind 0 loads stored test results into DiagnosticsTestsStorage;
 * no other kind is defined.
 */
public class TestResultsLoader implements Runnable {

    /**
     * For kind 0 this must be a DiagnosticsTestsStorage, or the cast in run() throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public TestResultsLoader(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // There is no default branch, so for any kind other than 0, run() returns without doing
        // anything.
        switch (this.kind) {
            case 0:
                DiagnosticsTestsStorage diagnosticsTestsStorage = (DiagnosticsTestsStorage) target;
                // Once an earlier run on the same storage has set pendingSave, this run logs and
                // returns before touching the database, so results are not added to the maps
                // twice.
                if (diagnosticsTestsStorage.pendingSave) {
                    Logger2.logger.log("Test results could not be loaded.", new Object[0]);
                    return;
                }
                // If the query throws SQLException this empty list stays, the loop does nothing,
                // pendingSave is still set and the log reports (0) results.
                List storedResults = new ArrayList();
                try {
                    storedResults = diagnosticsTestsStorage.dao().query(diagnosticsTestsStorage.dao().queryBuilder().prepare());
                } catch (SQLException e) {
                }
                Iterator it = storedResults.iterator();
                while (it.hasNext()) {
                    DiagnosticsTestsStorage.DbStoredResult result = (DiagnosticsTestsStorage.DbStoredResult) it.next();
                    // The row whose id is 0xFF holds the send timestamp rather than a test result,
                    // so it is copied to sendTimestamp and never matched to a test.
                    if (result.id.intValue() == 0xFF) {
                        diagnosticsTestsStorage.sendTimestamp = result.getTimestamp();
                    } else {
                        int testId;
                        // The stored row id is not used to find the test; the class of the saved
                        // report data is compared with == against each DiagnosticTest's result
                        // class in declaration order, so a subclass does not match and the first
                        // exact match wins.
                        Class testDataClass = result.getTestResult().getTestReportData().getClass();
                        DiagnosticTest[] values = DiagnosticTest.values();
                        int length = values.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                String message = "Finally, returned TEST_ID_NOT_FOUND for: " + testDataClass.getName() + ".";
                                Logger2.logger.log(message, new Object[0]);
                                testId = -1;
                                break;
                            }
                            DiagnosticTest testVal = values[index];

                            if (testVal.getTestResultClass() == testDataClass) {
                                testId = testVal.ordinal();
                                break;
                            }
                            index++;
                        }
                        // testId is -1 only when no DiagnosticTest matched; otherwise it is an
                        // ordinal that DiagnosticTest.contains must still accept before
                        // values()[testId] is used.
                        if (testId == -1) {
                            StringBuilder testName = new StringBuilder();
                            testName.append("Test could not be loaded, ordinal number: ");
                            testName.append(result.id.intValue());
                            testName.append(" (reason: we couldn't match any test to saved test result class: ");
                            testName.append(result.getTestResult().getTestReportData().getClass().getName());
                            testName.append(").");
                            String string = testName.toString();
                            Logger2.logger.log(string, new Object[0]);
                        } else if (!DiagnosticTest.contains(testId)) {
                            StringBuilder testName = new StringBuilder();
                            testName.append("Test could not be loaded, ordinal number: ");
                            testName.append(result.id.intValue());
                            testName.append(", translated: ");
                            testName.append(testId);
                            testName.append(" (reason: no test of given id)");
                            String string = testName.toString();
                            Logger2.logger.log(string, new Object[0]);
                        } else {
                            DiagnosticTest test = DiagnosticTest.values()[testId];
                            StringBuilder testName = new StringBuilder();
                            testName.append("Test loaded: ");
                            testName.append(test.getTestName());
                            testName.append('.');
                            String string = testName.toString();
                            // TestGroups.isQuickTest decides the target: quick tests go into
                            // groupResults and all others into otherResults, keyed by the
                            // DiagnosticTest.
                            Logger2.logger.log(string, new Object[0]);
                            (TestGroups.isQuickTest(test) ? diagnosticsTestsStorage.groupResults : diagnosticsTestsStorage.otherResults).put(test, result.getTestResult());
                        }
                    }
                }
                // The flag is set even when some rows failed to match or the query failed, so a
                // partial or empty load still counts as done.
                diagnosticsTestsStorage.pendingSave = true;
                StringBuilder testName = new StringBuilder();
                testName.append("Test results  (");
                // The count is rows read, not tests loaded: three rows holding the timestamp row,
                // one unmatched result and one loaded test log "Test results  (3) were loaded."
                testName.append(storedResults.size());
                testName.append(") were loaded.");
                String string = testName.toString();
                Logger2.logger.log(string, new Object[0]);
        }
    }
}
