/*
 * Keeps the latest diagnostic test results in memory and persists them through ORMLite, with one
 * row per test keyed by that test's enum ordinal. updateResults sorts a scorer's results into two
 * maps under the object lock, takes copies of both maps, and queues saveResults on a single-thread
 * executor, so saves run one at a time in submit order. saveResults overwrites a row only with a
 * newer result, deletes rows for tests that have no result, and then writes the send timestamp to
 * a separate row.
 */
package com.valsaro.coverage.devicehealth.diagnostic;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.DiagnosticResultsSource;
import app.diagnostics3.TestGroupScorer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;

import persistence.BaseModelStorage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiagnosticsTestsStorage extends BaseModelStorage {
	/**
	 * Holds tests that isQuickTest accepts and that have a non-null result, minus the scorer
	 * group's enabled tests. Every other entry, including null results, goes to otherResults.
	 */
	public Map<DiagnosticTest, TestResult> groupResults = new HashMap<>();
	public Map<DiagnosticTest, TestResult> otherResults = new HashMap<>();
	public Dao<DbStoredResult, Long> dbDao;
	public boolean pendingSave = false;
	public ExecutorService executor = Executors.newSingleThreadExecutor();
	public Long sendTimestamp = -1L;

	/**
	 * Resolved when the storage is constructed, so the app component must already be set up by
	 * then.
	 */
	public Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();

	@Override
	public Dao dao() {
		// If getDao throws, dbDao keeps its previous value. requireNonNull then throws
		// NullPointerException only if no DAO was ever obtained.
		try {
			dbDao = OrmDbHelperBase.getInstance(context, DiagnosticsOrmDbHelper.class).getDao(DbStoredResult.class);
		} catch (SQLException e) {
		}
		Objects.requireNonNull(dbDao, String.format("Dao is null : %s", dbDao));
		return dbDao;
	}

	public synchronized void updateResults(DiagnosticResultsSource systemPropertiesResolver, boolean sendNow) {
		// Put new test results to map
		for (DiagnosticTest test : ((TestGroupScorer) systemPropertiesResolver).results.keySet()) {
			TestResult testResult = ((TestGroupScorer) systemPropertiesResolver).getResult(test);
			if (TestGroups.isQuickTest(test) && testResult != null) {
				groupResults.put(test, testResult);
			} else {
				otherResults.put(test, testResult);
			}
		}
		// and remove group tests from quick tests results
		for (DiagnosticTest test : ((TestGroupScorer) systemPropertiesResolver).group.enabledTests) {
			groupResults.remove(test);
		}

		if (sendNow) {
			sendTimestamp = System.currentTimeMillis();
		}

		// The background task gets copies of the maps, so later updateResults calls cannot change
		// the maps it iterates.
		final Map<DiagnosticTest, TestResult> groupResultsCopy = new HashMap<>(groupResults);
		final Map<DiagnosticTest, TestResult> otherResultsCopy = new HashMap<>(otherResults);

		OrmDbHelperBase dbHelper = OrmDbHelperBase.getInstance(context, DiagnosticsOrmDbHelper.class);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// sendTimestamp is read from the field when the task runs, not when it is
					// queued, so a later sendNow call may already be reflected in the saved value.
					saveResults(DiagnosticsTestsStorage.this, dbHelper, groupResultsCopy, otherResultsCopy, sendTimestamp);
				} catch (SQLException e) {
				}
			}
		});
	}

	public static void saveResults(DiagnosticsTestsStorage dao, OrmDbHelperBase dbHelper, Map<DiagnosticTest, TestResult> resultsQuickCopy, Map<DiagnosticTest, TestResult> resultsOtherCopy, Long sendTimestamp) throws SQLException {
		List<Long> idsToDelete = new ArrayList<>();
		for (DiagnosticTest test : DiagnosticTest.values()) {
			TestResult testResult = null;
			// The quick map wins when both maps hold the test. A test found in neither map, or
			// mapped to null, is marked for deletion.
			testResult = (testResult == null) ? resultsQuickCopy.get(test) : testResult;
			testResult = (testResult == null) ? resultsOtherCopy.get(test) : testResult;

			if (testResult != null) {
				Long entryTimestamp = testResult.getResultTimestamp();
				// Row ids are enum ordinals, so reordering or inserting DiagnosticTest constants
				// would attach stored rows to different tests.
				DbStoredResult dbResult = (DbStoredResult) dao.dao().queryForId((long) test.ordinal());
				// Only a newer result replaces the stored row. For example, a stored timestamp of
				// 1000 and a new one of 900 leaves the row untouched.
				if ((dbResult == null) || (dbResult.getTimestamp() < entryTimestamp)) {
					DbStoredResult dbStoredResult = new DbStoredResult((long) test.ordinal(), entryTimestamp, testResult);
					dao.save(dbStoredResult);
				}
			} else {
				idsToDelete.add((long) test.ordinal());
			}
		}
		if (idsToDelete.size() > 0) {
			dao.deleteByIds(idsToDelete, BaseModelStorageEventReasonEnum.Default);
		}
		// Every save writes the send timestamp to its own row under a fixed id, with an error
		// result as that row's payload. The timestamp stays -1 until some call passes sendNow.
		dao.save(new DbStoredResult(0xffL, sendTimestamp, TestResult.newErrorTestResult(null, new Throwable())));
	}

	@DatabaseTable(tableName = "stored_result")
	public static class DbStoredResult {

		@DatabaseField(id = true, columnName = "_id", unique = true)
		public Long id;

		@DatabaseField(columnName = "timestamp")
		private Long timestamp;

		@DatabaseField(columnName = "test_result", dataType = DataType.SERIALIZABLE)
		public TestResult testResult;

		public DbStoredResult() {
		}

		public DbStoredResult(Long id, Long entryTimestamp, TestResult testResult) {
			this.id = id;
			this.timestamp = entryTimestamp;
			this.testResult = testResult;
		}

		public TestResult getTestResult() {
			return testResult;
		}

		public Long getTimestamp() {
			return timestamp;
		}
	}

	public static class DatabaseInitializationException extends Exception {
		public DatabaseInitializationException(String detailMessage) {
			super(detailMessage);
		}

		public DatabaseInitializationException(Exception ex) {
			super(ex);
		}
	}
}
