/*
 * Builds the server report for a diagnostic run and writes it encrypted. writeReport collects the
 * test results marked for upload and derives an overall device status from the battery and
 * performance groups. It also records the status of the first two test groups and selects package
 * events from a cutoff timestamp onward. All of this is packed, together with the last known
 * location, into a snapshot. Gson serializes the snapshot while skipping the fields the exclusion
 * strategy rejects, the cipher turns the JSON into Base64 ciphertext, and the result is written to
 * the stream as UTF-8.
 */
package app.diagnostics5;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroup;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroupStatus;
import com.valsaro.coverage.devicehealth.report.exception.ReportException;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.DiagnosticResultsSource;
import app.diagnostics3.GroupStatusHolder;
import app.diagnostics3.TestGroupScorer;
import app.json.AnnotationExclusionStrategy;
import app.location2.LocationFacade;
import app.tracker.PackageEventList;
import crypto.StringCipher;
import timing.IntervalTimer;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Builds the encrypted JSON report that is uploaded to the server.
 */
public class ReportWriter implements ServerReportBuilder {
	// ===== Declarations =====
	public final Gson gson;

	public final DeviceDiagnosticConfiguration deviceConfiguration;
	public StringCipher serializer;
	public AnnotationExclusionStrategy gsonCallback;
	public LocationFacade locationCache;

	// ===== Nested types =====

	public static final class EventPartition {
		public final List<PackageEventSummary> appEvents;
		public final List<PackageEventSummary> systemEvents;

		/**
		 * Splits events by the ordinal of their action type: ordinal 0 goes to appEvents, ordinal
		 * 1 to systemEvents, and any other ordinal lands in neither list. Each list keeps the
		 * input order.
		 */
		public EventPartition(List<PackageEvent> packageEvents) {
			this.appEvents = new ArrayList<>();
			this.systemEvents = new ArrayList<>();
			for (PackageEvent packageEvent : packageEvents) {
				switch (packageEvent.getActionType().ordinal()) {
					case 0:
						appEvents.add(new PackageEventSummary(packageEvent));
						break;
					case 1:
						systemEvents.add(new PackageEventSummary(packageEvent));
						break;
					default:
						String format = "Unexpected %s value: %s";
						String simpleName = PackageEvent.EventType.class.getSimpleName();
						PackageEvent.EventType eventType = packageEvent.getActionType();
						String.format(format, simpleName, eventType);
						break;
				}
			}
		}
	}

	public static final class PackageEventSummary {
		public final String packageName;
		public final String label;
		public final long timestamp;

		public PackageEventSummary(PackageEvent packageEvent) {
			packageName = packageEvent.getApp().getPackageName();
			label = packageEvent.getApp().getLabel();
			// The event timestamp is divided by 1000 with truncation, so 12999 becomes 12.
			timestamp = packageEvent.getTimestamp() / 1000;
		}
	}

	public static final class TestResultEntry {
		public final String name;
		public final int status;
		public final Object data;
		public final JsonElement parameters;

		public TestResultEntry(
				DiagnosticTest diagnosticTest, TestResult result, JsonElement parameters) {
			name = diagnosticTest.getTestName();
			status = result.getStatusCode();
			data = result.getTestReportData();
			this.parameters = parameters;
		}
	}

	/**
	 * One report entry per test group, holding the group id and the ordinal of its status.
	 */
	public static final class PlaceholderTag {
		public String id;
		public int status;
	}

	public final class LocationSnapshot {
		public LocationInfo location;
		public long timestamp;
		public EventPartition events;
		public TestResultEntry[] tests;
		public int deviceStatus;
		public PlaceholderTag[] groups;

		public LocationSnapshot(long finishTime, List<PackageEvent> packageEvents) {
			LocationFacade facade = ReportWriter.this.locationCache;
			final Location lastKnownLocation;
			// The facade is read under its own lock, so the enabled flag and the provider's last
			// location are seen together. A disabled facade passes a null location to
			// LocationInfo.
			synchronized (facade) {
				if (!facade.enabled) {
					lastKnownLocation = null;
				} else {
					lastKnownLocation = facade.provider.lastLocation;
				}
			}

			location = new LocationInfo(lastKnownLocation);
			// finishTime is in milliseconds, and toSeconds truncates, so 5999 becomes 5.
			timestamp = TimeUnit.MILLISECONDS.toSeconds(finishTime);
			events = new EventPartition(packageEvents);
		}
	}

	// ===== Constructor/destructor =====

	public ReportWriter(DeviceDiagnosticConfiguration deviceConfiguration) {
		AppComponent factory = (AppComponent) AppComponentHolder.instance.component;
		Context context = factory.contextProvider.get();
		this.serializer   = factory.mapperProvider.get();
		// The same strategy instance is kept in a field and registered with the builder, so the
		// built Gson skips whatever that strategy excludes during serialization.
		this.gsonCallback = new AnnotationExclusionStrategy();
		this.locationCache = factory.ticketProvider.get();

		this.deviceConfiguration = deviceConfiguration;

		GsonBuilder jsonSerializer = new GsonBuilder();
		AnnotationExclusionStrategy strategy = gsonCallback;
		jsonSerializer.addSerializationExclusionStrategy(strategy);
		this.gson = jsonSerializer.create();
	}

	// ===== Inherits =====

	@Override
	public void release() {
	}

	/**
	 * Writes the server report for the results of the given scorer.
	 *
	 * @param scorer The scorer that provides tests and results.
	 * @param out    The output stream of the report file.
	 * @throws ReportException if the report cannot be serialized or written.
	 */
	public void writeReport(DiagnosticResultsSource scorer,
	              OutputStream out) throws ReportException {

		// Paired with endInterval in the finally below.
		IntervalTimer.startInterval("server report generation");

		int deviceStatusCode = 0;

		List<TestResultEntry> testResultList = new ArrayList<>();
		TestGroup[] testGroups;

		TestGroupScorer groupScorer = (TestGroupScorer) scorer;
		Map<DiagnosticTest, ?> testToSelect = groupScorer.results;

		// The loop iterates the key set of a copy of the results map rather than the scorer's own
		// map. HashMap iteration order means test entries have no fixed order.
		Set<DiagnosticTest> diagnosisTests = new HashMap<>(testToSelect).keySet();
		for (DiagnosticTest diagnosticTest : diagnosisTests) {
			TestResult result = groupScorer.getResult(diagnosticTest);
			// Check to see if test result should be uploaded.
			if (!result.shouldUploadToServer()) {
				continue;
			}

			JsonElement parameters = null;
			// Parameters are attached only when the result asks for them; otherwise the entry's
			// parameters stay null.
			if (result.shouldAttachServerReport()) {
				parameters = this.deviceConfiguration.getRawTestParameters(diagnosticTest);
			}
			TestResultEntry testResult2 =
					new TestResultEntry(diagnosticTest, result, parameters);
			testResultList.add(testResult2);
		}

		TestResultEntry[] testResults = testResultList.toArray(
				new TestResultEntry[testResultList.size()]);

		TestGroupStatus batteryStatus = groupScorer
				.getGroupStatus(TestGroup.BATTERY).status;

		TestGroupStatus performanceStatus =
				groupScorer.getGroupStatus(TestGroup.PERFORMANCE).status;

		final TestGroupStatus finalStatus;
		// If either group status is UNKNOWN, getMax of the two is used; otherwise getMin is used.
		// The ordinal of the chosen status becomes deviceStatus.
		if (batteryStatus == TestGroupStatus.UNKNOWN ||
				performanceStatus == TestGroupStatus.UNKNOWN) {
			finalStatus =
					TestGroupStatus.getMax(batteryStatus, performanceStatus);
		} else {
			finalStatus =
					TestGroupStatus.getMin(batteryStatus, performanceStatus);
		}

		// Runs after the overall status is chosen but before the per-group statuses are read in
		// the loop below.
		groupScorer.computeScore(groupScorer.group.testResults.keySet());
		deviceStatusCode = finalStatus.ordinal();

		testGroups = TestGroup.values();
		// Only the first two values of TestGroup are reported. The array size and the loop bound
		// are both fixed at 2, so TestGroup must declare at least two values.
		ReportWriter.PlaceholderTag[] testGroupStatus = new ReportWriter.PlaceholderTag[2];
		for (int i = 0; i < 2; i++) {
			TestGroup gg = testGroups[i];
			ReportWriter.PlaceholderTag test = new ReportWriter.PlaceholderTag();
			test.id = gg.getId();
			GroupStatusHolder groupHolder = groupScorer.getGroupStatus(gg);
			test.status = groupHolder.status.ordinal();
			testGroupStatus[i] = test;
		}

		final long timestamp = groupScorer.startTime;
		TimedEvents timedEvents = groupScorer.config;
		PackageEventList packageEvents = (PackageEventList) timedEvents.events;
		List<PackageEvent> packageEventList = packageEvents.events;
		long timestamp_1 = timedEvents.fromTimestamp;

		// Finds the first event, in list order, whose timestamp is at or after fromTimestamp, and
		// keeps everything from that point to the end, including any later entries that are older.
		// For timestamps 10, 20 and 30 with a cutoff of 15, the events at 20 and 30 are kept.
		int fromIndex = -1;
		int pos = 0;
		for (PackageEvent event_1 : packageEventList) {
			long timestamp_2 = event_1.getTimestamp();
			if (timestamp_2 >= timestamp_1) {
				fromIndex = pos;
				break;
			}
			pos++;
		}

		// If no event reaches the cutoff, the list is empty. Otherwise subList is a view backed by
		// the tracker's list, not a copy.
		final List<PackageEvent> appEvents =
			(fromIndex == -1) ?
					Collections.emptyList() :
					packageEventList
							.subList(fromIndex, packageEventList.size());

		// The snapshot timestamp is the run's start time, not the current time.
		LocationSnapshot locationSnapshot =
				new LocationSnapshot(timestamp, appEvents);
		locationSnapshot.tests = testResults;
		locationSnapshot.deviceStatus = deviceStatusCode;
		locationSnapshot.groups = testGroupStatus;

		try {
			OutputStreamWriter writer = null;
			// Any failure in serializing, encrypting or writing becomes one ReportException, and
			// the timer interval ends on every path.
			String jsonString = this.gson.toJson(locationSnapshot);
			jsonString = this.serializer.encryptToBase64(jsonString);
			writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(jsonString);
			// Closing the writer flushes it and also closes the caller's stream.
			writer.close();
		} catch (Exception ex) {
			throw new ReportException(ex);
		} finally {
			IntervalTimer.endInterval();
		}
	}
}
