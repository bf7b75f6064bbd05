/*
 * Runs diagnostic tests on request and turns their outcomes into stored results, upload work and a
 * text report. performTests works out, on its own thread, which tests to run and which runner
 * instance runs each, cancels any unfinished previous run, and submits a DiagnosticTask to the
 * shared executor. The task gathers recent package events, orders tests so dependencies come
 * first, drops those whose groups the opt-in status forbids, runs the rest, stores timestamps and
 * results, and then hands off to DiagnosticRunnable for the report. The running flag, the current
 * future and the last-run timestamps are state shared by every run.
 */
package app.diagnostics3;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.valsaro.analytics.event.AnalyticsEventName;
import com.valsaro.analytics.event.AnalyticsEventParameter;
import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;
import com.valsaro.coverage.devicehealth.database.model.ApplicationEventModel;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticMode;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticSelectiveTests;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticTestLaunchMode;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroups;
import com.valsaro.coverage.devicehealth.test.core.CardSectionNameEnum;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.service.UploadReportsJobService;
import com.valsaro.coverage.frameworks.service.UploadReportsService;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;
import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;

import io.reactivex.internal.functions.Functions;

import analytics.AnalyticsEvent;
import app.tracker.PackageEventList;
import app.tracker.TestExecutor;
import app.tracker.TrackerDao;
import broadcast.LocalBroadcasts;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import configuration.ConfigurationEvent;
import app.events.ExtendedTestsEvent;
import app.events.StopEvent;
import throwing.functions.ThrowingConsumer;
import app.devicehealth.service.ServiceIntentFactory;
import jobscheduler.ClassIdGenerator;
import jobscheduler.JobManager;
import logging.Logger2;
import app.notification.ForegroundNotifier;
import app.diagnostics.DiagnosticsEnabledChecker;
import app.diagnostics.TimestampPreferences;
import app.diagnostic.TestRegistry;
import io.reactivex.disposables.CompositeDisposable;
import reporting.ReportFormatter;
import app.diagnostics4.DiagnosticRunner;
import app.diagnostics5.TimedEvents;
import ui.UiController;
import diagnostics.StatusHelper;
import app.threading.NamedThreadFactory;
import android.os.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DiagnosticsManager {

    /**
     * Shared cached pool for diagnostic tasks: it creates threads as needed, reuses idle ones, and
     * names each from the pattern given to the factory.
     */
    public static final ExecutorService executor;
    static {
        NamedThreadFactory periodicTasksThreadFactory = new NamedThreadFactory(
                Executors.defaultThreadFactory(), "DiagnosticsManager-%d", new AtomicLong(0L), Thread.NORM_PRIORITY);
        executor = Executors.newCachedThreadPool(periodicTasksThreadFactory);
    }

    public final Object syncLock;
    /**
     * True while a foreground run, or a background run the trigger handler started, is in progress.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public Context context;
    public TestGroups testGroups;
    public TestExecutor eventStorage;
    public DiagnosticsTestsStorage storage;
    public CompositeDisposable disposables;
    public ServiceIntentFactory intentFactory;
    public TypedEventBus rxBus;
    /**
     * Replaced with a new instance on each ConfigurationEvent; performTests reads it when building
     * a run and again when creating the task.
     */
    public DeviceDiagnosticConfiguration configuration;
    /**
     * Future of the most recently submitted DiagnosticTask; performTests cancels it if it is still
     * unfinished before submitting another.
     */
    public Future<Boolean> currentTask;
    public SystemClockPeriod clockPeriod;
    public TimestampPreferences preferences;
    public JobManager jobScheduler;
    public ClassIdGenerator jobIdGenerator;
    public UiController serviceQueue;

    public DiagnosticsManager() {
        // Every collaborator is pulled from the application component, so AppComponentHolder must
        // already hold its component when this constructor runs.
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;

        preferences = component.storageProvider.get();
        context = component.contextProvider.get();
        storage = component.diagnosticsStorageProvider.get();
        eventStorage = component.listenerProvider.get();
        intentFactory = component.loggerProvider.get();
        OptInStatus optInStatus = component.optInStatusProvider.get();
        testGroups = component.testGroupsProvider.get();
        ForegroundNotifier notifier = component.eventProvider.get();

        rxBus = component.configStoreProvider.get();
        DiagnosticsEnabledChecker isEnabledChecker = component.createHost();
        clockPeriod = new SystemClockPeriod();
        jobScheduler = component.cacheProvider.get();
        jobIdGenerator = component.configProvider.get();
        serviceQueue = component.createBatch();
        StatusHelper configuration = component.sessionProvider.get();
        disposables = component.resultProvider.get();

        syncLock = new Object();
        this.configuration = new DeviceDiagnosticConfiguration(
        ).newInstance();

        // Each ConfigurationEvent on the bus rebuilds the configuration; stream errors go to
        // ErrorConsumer, and the subscription is kept in disposables so it can be disposed with
        // them.
        disposables.add(rxBus
                .ofType(ConfigurationEvent.class)
                .subscribe(this::onConfigurationInfoEvent, new ErrorConsumer()));
    }

    private void onConfigurationInfoEvent(ConfigurationEvent event) {
        // Builds a new configuration instead of reading the event, so runs started afterwards see
        // the new instance while a task already created keeps the one it was given.
        this.configuration = new DeviceDiagnosticConfiguration(
        ).newInstance();
        Logger2.sharedInstance.log("Configuration updated event");
    }

    /**
     * Called instead of a background run while diagnostics are disabled or not allowed.
     */
    public void onDiagnosticsDisabled() {
        Logger2.sharedInstance.log("Diagnostics are disabled, no background run");
    }

    /**
     * @param selectiveTests A container for previously collected diagnostic test results.
     * @param uploadNow      determines whether a report should be sent immediately
     */
    public void performTests(final DiagnosticJobCallbacks jobService,
                             final JobParameters jobParameters,
                             final DiagnosticMode mode,
                             final ReportFileWriter runContext,
                             final DiagnosticSelectiveTests selectiveTests,
                             final CardSectionNameEnum cardSection,
                             final boolean extended,
                             final Boolean uploadNow,
                             final DiagnosticTestLaunchMode launchMode) {

        // Returns at once: all work happens on a thread from a new pool, which works out the run
        // and then submits it to the shared executor. jobService and jobParameters may be null for
        // runs no job started.
        Executors.newCachedThreadPool(new NamedThreadFactory(
                Executors.defaultThreadFactory(), "DM perform Tests -%d", new AtomicLong(0L), Thread.NORM_PRIORITY))
                .submit(new Runnable() {
            @Override
            public void run() {
                // Extended tests apply only when selectiveTests is non-null and reports extended
                // tests; otherwise qualifiedTests stays null and no test is filtered out or has
                // its stored results dropped.
                final boolean extendedTestsEnabled = selectiveTests != null && selectiveTests.areExtendedTests();
                Context context = DiagnosticsManager.this.context;

                DeviceDiagnosticConfiguration configuration = DiagnosticsManager.this.configuration;
                AppComponent component = (AppComponent) AppComponentHolder.instance.component;
                DiagnosticsTestsStorage storage = component.diagnosticsStorageProvider.get();
                DiagnosticsEnabledChecker isEnabledChecker = component.createHost();

                TestRegistry testRegistry = new TestRegistry(context, true);
                Set<DiagnosticTest> qualifiedTests = extendedTestsEnabled ? selectiveTests.getSynchronousTests() : null;
                // keySet is a live view of the registry's map, so the retainAll below removes the
                // other tests from testEntries itself.
                Set<DiagnosticTest> registeredTests = testRegistry.testEntries.keySet();
                Set<DiagnosticTest> filteredRegisteredTests = new HashSet<>();

                if (qualifiedTests != null) {
                    // Only SELECTIVE mode narrows the registered tests to the qualified ones; for
                    // registered {A, B, C} and qualified {A}, SELECTIVE keeps {A} while other
                    // modes keep all three.
                    if (mode == DiagnosticMode.SELECTIVE) {
                        registeredTests.retainAll(qualifiedTests);
                    }
                    for (DiagnosticTest testName : qualifiedTests) {
                        // A qualified test is dropped if the configuration disables it or its own
                        // runner instance reports it disabled.
                        if (!configuration.isTestEnabled(testName) || !testRegistry.getTestInstance(testName).isEnabled2()) {
                            filteredRegisteredTests.add(testName);
                        }
                    }
                }

                // drop the stored results of the tests that will not run
                List<Long> testIds = new ArrayList<>();
                for (DiagnosticTest testName : filteredRegisteredTests) {
                    // Stored rows are addressed by the test's enum ordinal, so each dropped test
                    // loses its database row by that id as well as its cached group and other
                    // results.
                    testIds.add((long) testName.ordinal());
                    storage.groupResults.remove(testName);
                    storage.otherResults.remove(testName);
                }
                storage.deleteByIds(testIds, BaseModelStorageEventReasonEnum.Default);

                Map<DiagnosticTest, DiagnosticRunner> registeredEnabledTests = new HashMap<>();

                // Only registered tests that the configuration enables get a runner; the runner's
                // own enabled check applies only to the qualified tests above.
                for (DiagnosticTest testName : registeredTests) {
                    if (configuration.isTestEnabled(testName)) {
                        registeredEnabledTests.put(testName, testRegistry.getTestInstance(testName));
                        Logger2.sharedInstance.log("Diagnostic test is enabled: %s", testName);
                    }
                }

                boolean background = mode == DiagnosticMode.BACKGROUND;
                DiagnosticTestState testGroupEnabled = new DiagnosticTestState();
                testGroupEnabled.configuration = configuration;
                // autorun follows the opt-in status at build time; DiagnosticRunnable writes and
                // uploads the report only when it is true.
                testGroupEnabled.autorun = isEnabledChecker.optInStatus.isDiagnosticsAllowed();
                // Background runs skip the start and stop events and setting the running flag, and
                // keep their own timestamp.
                testGroupEnabled.skipOnFailure = background;
                // The dependency map is wrapped read-only, so the run cannot change the registry's
                // graph through this reference.
                testGroupEnabled.dependencies = Collections.unmodifiableMap(testRegistry.dependencies);
                testGroupEnabled.testResults = registeredEnabledTests;
                testGroupEnabled.launchMode = launchMode;
                // enabledTests receives the set of dropped tests computed above.
                testGroupEnabled.enabledTests = filteredRegisteredTests;

                TestGroupScorer testRun = new TestGroupScorer(testGroupEnabled, cardSection, extendedTestsEnabled, uploadNow);


                // A previous run still in progress is interrupted; when the cancel takes effect
                // that run may never reach finish, so its running flag is cleared here.
                if (currentTask != null && !currentTask.isDone()) {
                    currentTask.cancel(true);
                    if (currentTask.isCancelled()) {
                        clearRunning();
                    }
                }

                DiagnosticTask diagnosticsTask = new DiagnosticTask(testRun,
                        jobService,
                        jobParameters,
                        runContext,
                        extendedTestsEnabled,
                        selectiveTests,
                        DiagnosticsManager.this.configuration,
                        mode);
                // The new future replaces currentTask, so the next performTests call cancels this
                // one if it is still unfinished.
                currentTask = executor.submit(diagnosticsTask);
            }
        });
    }

    public void clearRunning() {
        running.set(false);
    }

    /**
     * Holds one run's inputs and is executed by the shared executor; testRun is its only non-final
     * field, and DiagnosticRunnable sets it to null once the report is handled.
     */
    public class DiagnosticTask implements Callable<Boolean> {
        public final ReportFileWriter runContext;
        public final boolean extended;
        public final DiagnosticSelectiveTests selectiveTests;
        public final DeviceDiagnosticConfiguration configuration;
        public final DiagnosticMode mode;
        public final DiagnosticJobCallbacks jobService;
        public final JobParameters jobParameters;
        public TestGroupScorer testRun;

        public DiagnosticTask(TestGroupScorer testRun,
                              DiagnosticJobCallbacks jobService,
                              JobParameters jobParameters,
                              ReportFileWriter runContext,
                              boolean extended,
                              DiagnosticSelectiveTests selectiveTests,
                              DeviceDiagnosticConfiguration configuration,
                              DiagnosticMode mode
        ) {
            this.runContext = runContext;
            this.extended = extended;
            this.selectiveTests = selectiveTests;
            this.configuration = configuration;
            this.mode = mode;
            this.jobService = jobService;
            this.jobParameters = jobParameters;
            this.testRun = testRun;
        }

        /**
         * Gathers package events since the last runs, orders and filters the tests, runs each one,
         * records results and timestamps, queues the upload, and then starts DiagnosticRunnable on
         * a new thread to write the report. It returns TRUE on every path.
         */
        @Override
        public Boolean call() {
            TestGroupScorer state = testRun;
            TimedEvents scoringConfig;
            long lastDiagnosticTime = preferences.getLastDiagnosticTime();
            long lastBackgroundCheck = preferences.prefs.getLong(
                    preferences.buildKey("last_background_diagnostic_time"), 0L);
            // lastCheck is the later of the foreground and background timestamps; when both are
            // zero, the run gets an empty event list with reference time zero and nothing is
            // trimmed.
            long lastCheck = Math.max(lastDiagnosticTime, lastBackgroundCheck);
            if (lastCheck != 0) {
                long now = System.currentTimeMillis();
                if (!state.group.skipOnFailure) {
                    // Foreground runs read from the earlier timestamp so no event since either
                    // kind of run is missed, then trim everything up to now; with foreground 1,000
                    // and background 5,000 they read from 1,000 and TimedEvents gets 5,000 as its
                    // reference.
                    long lastEventCheck = Math.min(lastDiagnosticTime, lastBackgroundCheck);
                    PackageEventList events = queryAndTrim(lastEventCheck, now);
                    scoringConfig = new TimedEvents(events, lastCheck);
                } else {
                    // Trim up to the last background check, or up to now if no diagnostic has run yet.
                    if (lastDiagnosticTime == 0) {
                        lastBackgroundCheck = now;
                    }
                    // With foreground 1,000 and background 5,000 this reads from 5,000 and trims
                    // up to 5,000; with no foreground time the bound was moved to now above.
                    PackageEventList events = queryAndTrim(lastCheck, lastBackgroundCheck);
                    scoringConfig = new TimedEvents(events, lastCheck);
                }
            } else {
                scoringConfig = new TimedEvents(PackageEventList.EMPTY, 0);
            }

            state.config = scoringConfig;

            // Tests come back with every dependency ahead of its dependents; retainAll then
            // removes tests whose groups are not allowed while keeping that order.
            TestDependencies dependencies = new TestDependencies(testRun);
            List<DiagnosticTest> tests = dependencies.getTests();
            TestGroups groupChecker = DiagnosticsManager.this.testGroups;
            tests.retainAll(filterAllowed(groupChecker, new HashSet<>(tests)));
            // With no allowed tests nothing runs, no timestamp changes and no start or stop event
            // is sent, but stored other results are still merged and reported below.
            if (tests.size() > 0) {
                if (!testRun.group.skipOnFailure) {
                    running.set(true);
                    // broadcast about the start
                    new ExtendedTestsEvent(extended).publish();
                }

                // The outer trace section spans the whole loop and each test opens and closes its
                // own inside it; these begin and end calls must stay paired on this thread.
                Trace.beginSection("extended coverage");
                for (DiagnosticTest testName : tests) {
                    Trace.beginSection("extended diagnostic test: " + testName.getTestName());

                    TestResult result = null;
                    DiagnosticRunner runner = null;
                    // A result comes from the first source that yields one: a single-test run,
                    // then a result reused from the selective container, then a full runTest. Each
                    // runner receives the current results of the test's direct dependencies, which
                    // come earlier in the list.
                    if (testRun.getTests().containsKey(testName)) {
                        runner = (DiagnosticRunner) testRun.getTests().get(testName);
                        result = runner.runSingleTest(testName, configuration, TestDependencies.buildDependencyResults(dependencies, testName));
                    }
                    if (result == null && selectiveTests != null) {
                        result = selectiveTests.getTestResultForReusing(testName);
                    }

                    if (result == null && runner != null) {
                        result = runner.runTest(testRun, testName, configuration, TestDependencies.buildDependencyResults(dependencies, testName));
                    }
                    Trace.endSection();

                    // Tests that produce no result are left out of results instead of being stored
                    // as null.
                    if (result != null) {
                        testRun.results.put(testName, result);
                    }
                }
                Trace.endSection();
                // Results are stored here with false; finish stores them again with true, for
                // foreground runs only.
                storage.updateResults(testRun, false);
                finish(testRun);
                // Extended runs send the clock period's duration, in milliseconds, as an analytics
                // event.
                if (extended) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(AnalyticsEventParameter.DURATION_MS.getParameter(),
                            String.valueOf(clockPeriod.getDuration()));
                    new AnalyticsEvent(AnalyticsEventName.EXTENDED_TESTS_TIME.getName(), params, 0L, false).send();
                }
            }
            if (testRun != null) {
                DiagnosticsTestsStorage resultStorage = testRun.resultStorage;
                Map<DiagnosticTest, TestResult> otherResults;
                // otherResults is copied while holding the storage's lock and merged afterwards; a
                // merged entry overwrites this run's result for the same test.
                synchronized (resultStorage) {
                    otherResults = new HashMap<>(resultStorage.otherResults);
                }
                testRun.results.putAll(otherResults);
                sendResult(testRun, testRun.uploadNow, mode);
                // write and upload the report asynchronously
                new Thread(new DiagnosticRunnable(this, testRun), "DiagnosticsManager").start();
            }
            return Boolean.TRUE;
        }

        /**
         * Reads events since the lower bound and deletes stored events whose column is at or
         * before the upper bound, both under the shared read lock; the read comes first, so events
         * about to be deleted are still returned.
         */
        private PackageEventList queryAndTrim(long since, long until) {
            TestExecutor.lock.readLock().lock();
            List<PackageEvent> events;
            try {
                events = eventStorage.storage.eventsSince(since);
                TrackerDao<ApplicationEventModel> eventDao = eventStorage.storage.eventDao;
                DeleteBuilder<ApplicationEventModel, Integer> builder = eventDao.dao().deleteBuilder();
                try {
                    builder.where().le("column", until);
                } catch (SQLException e1) {
                }
                eventDao.deleteByQuery(builder, BaseModelStorageEventReasonEnum.Default);
            } finally {
                TestExecutor.lock.readLock().unlock();
            }
            return new PackageEventList(events);
        }

        // keeps only the tests whose groups are all allowed by the opt-in status
        private Set<DiagnosticTest> filterAllowed(TestGroups groups, Set<DiagnosticTest> candidates) {
            // enabledGroups is a static cache shared across runs, so it is cleared to read the
            // opt-in status fresh each time.
            TestGroups.enabledGroups.clear();
            // The EnumSet starts empty and keeps the result in enum order; null candidates are
            // skipped.
            Set<DiagnosticTest> allowed = EnumSet.noneOf(DiagnosticTest.class);
            for (DiagnosticTest testName : candidates) {
                if (testName == null) {
                    continue;
                }
                boolean allGroupsAllowed = true;
                for (TestGroups.TestGroupEnum group : TestGroups.getGroupsForTest(testName)) {
                    Boolean groupAllowed = TestGroups.enabledGroups.get(group);
                    if (groupAllowed == null) {
                        // The group with ordinal 0 also needs location to be allowed, while every
                        // other group needs only diagnostics. Each group's answer is cached in
                        // enabledGroups, so later tests in the same call reuse it.
                        if (group.ordinal() != 0) {
                            groupAllowed = groups.optInStatus.isDiagnosticsAllowed();
                        } else {
                            groupAllowed = groups.optInStatus.isDiagnosticsAllowed()
                                    && groups.optInStatus.isLocationAllowed();
                        }
                        TestGroups.enabledGroups.put(group, groupAllowed);
                    }
                    // One forbidden group is enough to exclude a test, while a test that belongs
                    // to no group stays allowed.
                    if (!groupAllowed) {
                        allGroupsAllowed = false;
                        break;
                    }
                }
                if (allGroupsAllowed) {
                    allowed.add(testName);
                }
            }
            return allowed;
        }

        /**
         * Stores the completion time under the key for the run's kind, which the next call reads
         * back as the foreground or the background timestamp.
         */
        private void finish(TestGroupScorer selectiveTestRun) {
            long time = System.currentTimeMillis();
            if (!selectiveTestRun.group.skipOnFailure) {
                // In a foreground run the timestamp is written before running is cleared, and
                // results are stored with true before StopEvent is published.
                preferences.putTimestamp(preferences.buildKey("last_diagnostic_time"), time);
                running.set(false);
                storage.updateResults(selectiveTestRun, true);
                // broadcast about the end
                new StopEvent().publish();
            } else {
                preferences.putTimestamp(preferences.buildKey("last_background_diagnostic_time"), time);
                // the trigger handler sets the flag for its background run
                clearRunning();
            }
        }

        /**
         * Announces the new results with a local broadcast, queues the upload, and then builds a
         * text summary of the run with the shared ReportFormatter.
         */
        private void sendResult(TestGroupScorer result, Boolean uploadNow, DiagnosticMode mode) {
            LocalBroadcasts.getInstance(context).sendBroadcast(new Intent("testCoverageOnDiagnostic"));

            // Foreground runs enqueue the upload service directly; every other mode schedules a
            // job that needs any network and must start within 900,000 ms (15 minutes). That job's
            // bundle carries uploadNow as a string, so a null flag arrives as "null".
            if (mode == DiagnosticMode.FOREGROUND) {
                // enqueue upload report
                serviceQueue
                        .enqueue(new Intent(context, UploadReportsService.class)
                                        .putExtra("uploadNow", uploadNow),
                                UploadReportsService.class);
            } else {
                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("uploadNow", String.valueOf(uploadNow));

                int jobId = jobIdGenerator.idFor(UploadReportsJobService.class);
                JobInfo.Builder builder =
                        new JobInfo.Builder(jobId, new ComponentName(context, UploadReportsJobService.class));

                JobInfo jobInfo = builder
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setOverrideDeadline(15 * 60 * 1000L)
                        .setExtras(bundle)
                        .build();

                // The upload job is recorded with the manager before the system scheduler gets it,
                // the same order as for the diagnostics job.
                jobScheduler.storeJob(jobInfo, null);

                jobScheduler.jobScheduler.schedule(jobInfo);
            }
            // The formatter is created on first use and shared from then on.
            if (ReportFormatter.instance == null) {
                ReportFormatter.instance = new ReportFormatter();
            }
            ReportFormatter reportFormatter = ReportFormatter.instance;
            StringBuilder reportBuilder = new StringBuilder();
            reportFormatter.append(reportBuilder, "Section name", result.cardSection.getName());
            reportFormatter.append(reportBuilder, "Extended diagnostic", Boolean.toString(result.background));

            // The listed tests are the ones given runners when the run was built; any of them
            // without an entry in results is printed with Has result false.
            Set<DiagnosticTest> names = result.group.testResults.keySet();
            reportFormatter.append(reportBuilder, "Has tests", Boolean.toString(!names.isEmpty()));
            if (!names.isEmpty()) {
                DiagnosticTest[] tests = names.toArray(new DiagnosticTest[names.size()]);
                reportFormatter.append(reportBuilder, "Tests count", Integer.toString(tests.length));
                for (int i = 0; i < tests.length; i++) {
                    DiagnosticTest testName = tests[i];
                    TestResult testResult = result.results.get(testName);
                    // Entries are numbered from 1, so index 0 gets a label starting "1: " followed
                    // by a tab.
                    reportFormatter.append(reportBuilder, String.format("%s%s%s", Integer.toString(i + 1), ": ", "\tTest name"), testName.getTestName());
                    Set<TestGroups.TestGroupEnum> groups = TestGroups.getGroupsForTest(testName);
                    reportBuilder.append("\tMember of groups").append(": ");
                    for (TestGroups.TestGroupEnum group : groups) {
                        // Each group is followed by a comma and space, the last one included,
                        // before the separator.
                        reportBuilder.append(group).append(", ");
                    }
                    reportBuilder.append(ReportFormatter.SEPARATOR);
                    reportFormatter.append(reportBuilder, "\tHas result", Boolean.toString(testResult != null));
                    if (testResult != null) {
                        reportFormatter.append(reportBuilder, "\t\tTest result", testResult.getStatus().name());
                        reportFormatter.append(reportBuilder, "\t\tTest result description", testResult.getBriefResultDescription());
                    }
                }
            }
        }

    }

    /**
     * Derives the run order from the run's dependency map; the ordered list is built on the first
     * getTests call and cached.
     */
    public static class TestDependencies {

        public final TestGroupScorer state;
        public List<DiagnosticTest> tests;

        public TestDependencies(TestGroupScorer state) {
            this.state = state;
        }

        /**
         * Maps each direct dependency of the test to its current result in the run; a test with no
         * entry in the dependency map gets an empty map.
         */
        public static Map<DiagnosticTest, TestResult> buildDependencyResults(TestDependencies testDependencies,
                                                                             DiagnosticTest testName) {
            Map<DiagnosticTest, TestResult> results = new HashMap<>();
            Set<DiagnosticTest> dependencies = testDependencies.state.group.dependencies.get(testName);
            if (dependencies == null) {
                dependencies = EnumSet.noneOf(DiagnosticTest.class);
            }
            for (DiagnosticTest dependency : dependencies) {
                results.put(dependency, testDependencies.state.getResult(dependency));
            }
            return results;
        }

        /**
         * Visits each test the run has a runner for and places its dependencies ahead of it depth
         * first, so A needing B and B needing C gives [C, B, A]. Later calls return the same list
         * object, so the caller's retainAll changes the cached list too.
         */
        public List<DiagnosticTest> getTests() {
            if (tests == null) {
                tests = new ArrayList<>();
                for (DiagnosticTest testName : state.getTests().keySet()) {
                    collectDependencies(testName);
                }
            }
            return tests;
        }

        /**
         * Recurses into dependencies before adding the test, and the contains check keeps a test
         * shared by several dependents to one entry at its first position. Dependencies are added
         * even when the run has no runner for them.
         */
        public final void collectDependencies(DiagnosticTest testName) {
            Set<DiagnosticTest> dependencies = state.group.dependencies.get(testName);
            if (dependencies == null) {
                dependencies = EnumSet.noneOf(DiagnosticTest.class);
            }
            for (DiagnosticTest dependency : dependencies) {
                collectDependencies(dependency);
            }

            if (!tests.contains(testName)) {
                tests.add(testName);
            }
        }

    }
}
