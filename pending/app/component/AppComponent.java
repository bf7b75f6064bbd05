package app.component;

import android.content.Context;

import androidx.core.view.a0_2;

import com.google.android.gms.measurement.internal.b0_2;
import com.google.android.gms.measurement.internal.d0_2;
import com.google.android.gms.measurement.internal.k0_2;
import com.google.android.gms.measurement.internal.s_2;
import com.google.android.gms.measurement.internal.u_2;
import com.google.android.gms.measurement.internal.x_2;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;
import com.valsaro.coverage.devicehealth.diagnostic.TestGroups;
import com.valsaro.coverage.devicehealth.storage.ReportStorage;
import com.valsaro.coverage.jaldelix.JaldeLixIntentHandler;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;
import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;
import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.AbstractBaseStack;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.EmptyStack;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.MovialImsStack;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.SamsungImsStack;
import com.valsaro.coverage.issueassist.coverage3.EnvironmentDataCollector;

import app.diagnostics.DatabaseFactory;
import app.diagnostics.DiagnosticsComponent;
import app.diagnostics.DiagnosticsComponentProvider;
import app.diagnostics.DiagnosticsEnabledChecker;
import app.diagnostics.DiagnosticsFactoryProvider;
import app.diagnostics.DiagnosticsPreferences;
import app.diagnostics.DiagnosticsProviderFactory;
import app.diagnostics.Intrinsics;
import app.diagnostics.PreferencesProviderFactory;
import app.diagnostics.Receiver;
import app.diagnostics.TimestampPreferences;

import app.diagnostics3.DiagnosticRunner;
import app.diagnostics3.DiagnosticsComponentFactory;
import app.diagnostics3.DiagnosticsManager;
import app.diagnostics3.ServiceProvider;
import app.diagnostics3.TypedEventBus;

import app.datacollection.DataCollectionService;
import app.core.ReportTask;
import app.cell.TelephonyHelper;
import app.components.ComponentRegistry;
import app.counter.ValueCounter;
import app.devicehealth.ReportUploadHandler;
import app.devicehealth.service.ContextHolder;
import app.devicehealth.service.ServiceIntentFactory;
import app.diagnostics4.Bootstrap;
import app.diagnostics4.ModuleFactory;
import app.jaldelix.JaldeLixReportManager;
import app.flush.FlushManager;
import app.location.LocationDependencies;
import app.location.LocationDependenciesFactory;
import app.location2.LocationFacade;
import app.metrics.MetricIntentHandler;
import app.notification.ForegroundNotifier;
import app.receiver.DiagnosticBroadcastReceiver;
import app.receiver.DiagnosticReceiverProvider;
import app.wireless.LocationProviderHolder;

import environment.EnvironmentProvider;
import time.ClockInfo;
import telephony.TelephonyContext;
import stacks.StackHolder;
import upload.Uploader;
import errors.ErrorReporter;
import clock.Clock;
import config.ConfigReader;
import configuration.ConfigurationStore;
import convert.ValueConverter;
import crypto.StringCipher;
import dravitor.InitHelper;
import dravitor.InitHelper_Factory;
import dravitor.WifiHelpFactory;
import dravitor.WifiHelpRegistrar;
import diagnostics.EventSink;
import diagnostics.RootChecker;
import diagnostics.StatusHelper;
import diagnostics2.SenderFactory;
import diagnostics2.SenderFactoryProvider;
import diagnostics3.HsReportConfigDao;
import diagnostics4.DiagnosticsBootstrap;
import diagnostics4.DiagnosticsBootstrap_Factory;
import diagnostics5.DiagnosticOptInController;
import jaldelix.LocationUpdateHandler;
import encoding.Encoder;
import encoding.EncoderModule;
import executors.AndroidModule;
import executors.ExecutorBinder;
import executors.ExecutorHandler;
import executors.ExecutorRegistry;
import executors.ServiceModule;
import executors.SystemModule;
import filelog.CoroutineUtils;
import idgen.ClassIdGeneratorModule;
import info.InfoProvider;
import init.LegacyInitializer;
import jobscheduler.ClassIdGenerator;
import jobscheduler.JobManager;
import app.json.GsonUtils;
import logging.LoggerFactory;
import logging.Parser;
import logupload.LogUploadReporter;
import reporting.Reporter;
import scheduling.AlarmScheduler;
import scheduling.ServiceLauncher;
import scheduling.VersionPreferences;
import scope.ComponentScope;
import services.DeviceServices;
import session.ServiceWrapper;
import session.Session;
import session.SessionHandler;
import streams.StreamUtil;
import sync.ParserRegistry;
import sync.SessionFactory;
import sync.Syncer;
import sync.Validator;
import sync.Worker;
import sync.WorkerFactory;
import testing.HandlerRegistry;
import app.tracker.TestExecutor;
import tracking.Tracker;
import ui.ContextWrapper;
import ui.UiController;
import workers.WorkerModule;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import java.util.Objects;

public final class AppComponent implements AppGraph {
  public Provider<Context> contextProvider;

  public Provider<ClassIdGenerator> configProvider;

  public Provider<GsonUtils> preferencesProvider;

  public Provider<SenderFactory> telephonyProvider;

  public Provider<ServiceLauncher> deviceProvider;

  public Provider<StatusHelper> sessionProvider;

  public Provider<DiagnosticsPreferences> stateProvider;

  public Provider<OptInStatus> optInStatusProvider;

  public Provider<TimestampPreferences> storageProvider;

  public Provider<AlarmScheduler> handlerProvider;

  public Provider<Clock> clockProvider;

  public Provider<TelephonyHelper> appStateProvider;

  public Provider<JobManager> cacheProvider;

  public Provider<DiagnosticsTestsStorage> diagnosticsStorageProvider;

  public Provider<TestExecutor> listenerProvider;

  public Provider<ServiceIntentFactory> loggerProvider;

  public Provider<TestGroups> testGroupsProvider;

  public Provider<ForegroundNotifier> eventProvider;

  public Provider<TypedEventBus> configStoreProvider;

  public Provider<DiagnosticsEnabledChecker> hostProvider;

  public Provider<UiController> batchProvider;

  public Provider<ParserRegistry> resultProvider;

  public Provider<DiagnosticsManager> taskProvider;

  public Provider<LocationProviderHolder> alarmProvider;

  public Provider<DiagnosticsComponent> engineProvider;

  public Provider<Bootstrap> scheduleProvider;

  public Provider<DiagnosticsBootstrap> collectorProvider;

  public Provider<ComponentRegistry> notifierProvider;

  public Provider<DataCollectionService> timerProvider;

  public Provider<EventSink> sinkProvider;

  public Provider<StringCipher> mapperProvider;

  public Provider<LocationFacade> ticketProvider;

  public Provider<LocationDependencies> connectorProvider;

  public Provider<InitHelper> sessionStoreProvider;

  public Provider<LegacyInitializer> filterProvider;

  public Provider<ContextHolder> recorderProvider;

  public Provider<Uploader> uploaderProvider;

  public Provider<DiagnosticBroadcastReceiver> dispatcherProvider;

  public Provider<PermissionUtil> permissionUtilProvider;

  public Provider<Encoder> encoderProvider;

  public Provider<RootChecker> repositoryProvider;

  public Provider<Parser> parserProvider;

  public Provider<VersionPreferences> requestProvider;

  public Provider<SoftwareVersionUtil> softwareVersionUtilProvider;

  public Provider<LocationUpdateHandler> formatterProvider;

  public Provider<Reporter> reporterProvider;

  public Provider<CommonNetworkUtils> networkUtilsProvider;

  public Provider<Validator> validatorProvider;

  public Provider<Worker> workerProvider;

  public Provider<ValueCounter> authProvider;

  public Provider<Tracker> trackerProvider;

  public AppComponent(AppModule appModule) {

    initialize(appModule);

  }

  // Scoped bindings are wrapped in a DoubleCheck unless they already are one.
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final AppModule appModule) {
    // The order of assignments matters. A provider field must be assigned before any later factory
    // constructor receives it as an argument, or that factory captures null. contextProvider comes
    // first because almost every binding below depends on it.
    Provider factory = new ModuleProvider(appModule, 0);
    // Each scoped binding is wrapped in a DoubleCheck, which creates the instance on the first
    // get() and returns that same object afterwards, so there is one per component. The instanceof
    // test keeps an already memoized provider from being wrapped twice.
    this.contextProvider = DoubleCheck.provider(factory);
    factory = ClassIdGeneratorModule.INSTANCE;
    this.configProvider = DoubleCheck.provider(factory);
    factory = b0_2.b;
    this.preferencesProvider = DoubleCheck.provider(factory);
    factory = SenderFactoryProvider.INSTANCE;
    this.telephonyProvider =
        DoubleCheck.provider(factory);
    factory = new ServiceProvider(contextProvider, 3);
    // This binding is not wrapped in a DoubleCheck, so each get() goes straight to the factory and
    // is not memoized here. The same applies to hostProvider, batchProvider, alarmProvider,
    // recorderProvider and networkUtilsProvider.
    this.deviceProvider = factory;
    factory = new ContextWrapper(contextProvider, deviceProvider, 3);
    this.sessionProvider =
        DoubleCheck.provider(factory);
    factory = new DiagnosticsFactoryProvider(contextProvider, sessionProvider, 0);
    this.stateProvider = DoubleCheck.provider(factory);
    factory = new ServiceProvider(stateProvider, 2);
    this.optInStatusProvider =
        DoubleCheck.provider(factory);
    factory = new PreferencesProviderFactory(contextProvider, sessionProvider, 0);
    this.storageProvider =
        DoubleCheck.provider(factory);
    factory = x_2.b;
    this.handlerProvider =
        DoubleCheck.provider(factory);
    factory = new ServiceModule(contextProvider, 2);
    this.clockProvider = DoubleCheck.provider(factory);
    factory = new DiagnosticsFactoryProvider(contextProvider, clockProvider, 5);
    this.appStateProvider =
        DoubleCheck.provider(factory);
    factory = new WifiHelpFactory(configProvider, contextProvider, 1);
    this.cacheProvider =
        DoubleCheck.provider(factory);
    factory = new ServiceProvider(contextProvider, 0);
    this.diagnosticsStorageProvider =
        DoubleCheck.provider(factory);
    // The DatabaseFactory and its three module arguments are built inline. They exist only inside
    // listenerProvider's factory and are not reachable from any field.
    factory = new DiagnosticsFactoryProvider(contextProvider, new DatabaseFactory(new SystemModule(contextProvider, 0), new ServiceModule(contextProvider, 0), new AndroidModule(contextProvider, 0), 1), 1);
    this.listenerProvider =
        DoubleCheck.provider(factory);
    factory = new LoggerFactory(contextProvider, 1);
    this.loggerProvider =
        DoubleCheck.provider(factory);
    factory = new AndroidModule(optInStatusProvider, 1);
    this.testGroupsProvider =
        DoubleCheck.provider(factory);
    factory = new SystemModule(contextProvider, 2);
    this.eventProvider =
        DoubleCheck.provider(factory);
    factory = k0_2.b;
    this.configStoreProvider =
        DoubleCheck.provider(factory);
    factory = new DiagnosticsProviderFactory(storageProvider, optInStatusProvider, 0);
    this.hostProvider = factory;
    factory = new ContextWrapper(configProvider, contextProvider, 0);
    this.batchProvider = factory;
    factory = StreamUtil.INSTANCE;
    this.resultProvider =
        DoubleCheck.provider(factory);
    // This one dispatcher instance is shared by taskProvider's factory and networkUtilsProvider,
    // so both receive the same object.
    d0_2 dispatcher = d0_2.b;
    // This factory depends on sixteen providers that are assigned above. If any of those
    // assignments moves below this line, the factory captures null.
    factory = new DiagnosticsComponentFactory(storageProvider, contextProvider, diagnosticsStorageProvider, listenerProvider, loggerProvider, optInStatusProvider, testGroupsProvider, eventProvider, configStoreProvider, hostProvider, dispatcher, cacheProvider, configProvider, batchProvider, sessionProvider, resultProvider);
    this.taskProvider =
        DoubleCheck.provider(factory);
    factory = new ServiceProvider(stateProvider, 1);
    this.alarmProvider = factory;
    // The factory takes both taskProvider and the memoized listener, logger and storage providers.
    // So it must come after all of them.
    factory = new DiagnosticsComponentProvider(taskProvider, contextProvider, listenerProvider, configStoreProvider, loggerProvider, storageProvider, alarmProvider, eventProvider, batchProvider, new DatabaseFactory(contextProvider, configStoreProvider, resultProvider, 0), resultProvider);
    this.engineProvider =
        DoubleCheck.provider(factory);
    factory = ModuleFactory.INSTANCE;
    this.scheduleProvider =
        DoubleCheck.provider(factory);
    // The factory receives WorkerModule.INSTANCE directly, without DoubleCheck wrapping. It also
    // depends on scheduleProvider, which is assigned just above.
    factory = new DiagnosticsBootstrap_Factory(taskProvider, configStoreProvider, contextProvider, diagnosticsStorageProvider, WorkerModule.INSTANCE, scheduleProvider, storageProvider);
    this.collectorProvider =
        DoubleCheck.provider(factory);
    // Both this binding and the next read appModule directly rather than going through another
    // provider.
    factory = new ReportTask(appModule, 0);
    this.notifierProvider =
        DoubleCheck.provider(factory);
    factory = new DependencyFactory(appModule, 0);
    this.timerProvider =
        DoubleCheck.provider(factory);
    factory = new PreferencesProviderFactory(contextProvider, stateProvider, 1);
    this.sinkProvider =
        DoubleCheck.provider(factory);
    factory = ComponentScope.INSTANCE;
    this.mapperProvider =
        DoubleCheck.provider(factory);
    factory = new DiagnosticsFactoryProvider(contextProvider, mapperProvider, 4);
    this.ticketProvider =
        DoubleCheck.provider(factory);
    factory = new LocationDependenciesFactory(contextProvider, ticketProvider, optInStatusProvider, configStoreProvider, resultProvider);
    this.connectorProvider =
        DoubleCheck.provider(factory);
    // The same initServiceModule instance is passed both to the inner WifiHelpFactory and to
    // InitHelper_Factory, so they share it.
    LoggerFactory initLoggerFactory = new LoggerFactory(contextProvider, 2);
    ServiceModule initServiceModule = new ServiceModule(contextProvider, 1);
    factory = new InitHelper_Factory(new WifiHelpFactory(initLoggerFactory, initServiceModule, 0), initServiceModule, contextProvider);
    this.sessionStoreProvider =
        DoubleCheck.provider(factory);
    factory = new DiagnosticsFactoryProvider(configStoreProvider, sessionStoreProvider, 2);
    this.filterProvider =
        DoubleCheck.provider(factory);
    factory = new AndroidModule(contextProvider, 2);
    this.recorderProvider = factory;
    factory = new SessionFactory(CoroutineUtils.INSTANCE, contextProvider, configStoreProvider, batchProvider, recorderProvider, stateProvider, 1);
    this.uploaderProvider =
        DoubleCheck.provider(factory);
    // The receiver's factory builds several helper factories inline. It also uses the unmemoized
    // batchProvider, recorderProvider and alarmProvider, so those helpers may get fresh objects on
    // each resolution.
    factory = new DiagnosticReceiverProvider(contextProvider, new DiagnosticsProviderFactory(batchProvider, contextProvider, 1), new SessionHandler(deviceProvider, eventProvider, batchProvider, contextProvider), a0_2.d, new WifiHelpFactory(batchProvider, contextProvider, 2), new DatabaseFactory(batchProvider, recorderProvider, contextProvider, 2), new ServiceWrapper(recorderProvider, eventProvider, batchProvider, 0), new SystemModule(alarmProvider, 1));
    this.dispatcherProvider =
        DoubleCheck.provider(factory);
    factory = u_2.b;
    this.permissionUtilProvider =
        DoubleCheck.provider(factory);
    factory = EncoderModule.INSTANCE;
    this.encoderProvider =
        DoubleCheck.provider(factory);
    factory = new ServiceProvider(contextProvider, 4);
    this.repositoryProvider =
        DoubleCheck.provider(factory);
    factory = new LoggerFactory(contextProvider, 0);
    this.parserProvider =
        DoubleCheck.provider(factory);
    factory = new ContextWrapper(contextProvider, sessionProvider, 2);
    this.requestProvider =
        DoubleCheck.provider(factory);
    factory = new ServiceWrapper(appStateProvider, contextProvider, requestProvider, 1);
    this.softwareVersionUtilProvider =
        DoubleCheck.provider(factory);
    // The inner DiagnosticsFactoryProvider depends on handlerProvider, so handlerProvider must
    // stay assigned above this line.
    factory = new LoggerFactory(new DiagnosticsFactoryProvider(ErrorReporter.INSTANCE, handlerProvider, 3), 3);
    this.formatterProvider =
        DoubleCheck.provider(factory);
    factory = new LoggerFactory(appStateProvider, 4);
    this.reporterProvider =
        DoubleCheck.provider(factory);
    factory = new ContextWrapper(appStateProvider, dispatcher, 1);
    this.networkUtilsProvider = factory;
    factory = ValueConverter.INSTANCE;
    this.validatorProvider =
        DoubleCheck.provider(factory);
    // workerSessionFactory is given the same providers as the WorkerFactory below. It is passed to
    // that factory as one of its dependencies.
    SessionFactory workerSessionFactory = new SessionFactory(reporterProvider, appStateProvider, ticketProvider, networkUtilsProvider, validatorProvider, contextProvider, 0);
    factory = new WorkerFactory(reporterProvider, appStateProvider, ticketProvider, workerSessionFactory, contextProvider, networkUtilsProvider);
    this.workerProvider =
        DoubleCheck.provider(factory);
    factory = s_2.b;
    this.authProvider =
        DoubleCheck.provider(factory);
    // The tracker binding is built last. It depends on stateProvider, cacheProvider,
    // configStoreProvider, configProvider and resultProvider, which are all assigned earlier.
    factory = new SessionFactory(contextProvider, stateProvider, cacheProvider, configStoreProvider, configProvider, resultProvider, 2);
    this.trackerProvider =
        DoubleCheck.provider(factory);
  }

  /**
   * Builds a handler with a newly created metrics sink. No provider is consulted.
   */
  public final MetricIntentHandler createMetricsSettings() {
    MetricIntentHandler handler = new MetricIntentHandler();
    handler.metricsSink = new Intrinsics();
    return handler;
  }

  /**
   * Assembles a ReportTask that carries a newly injected StackHolder. Any throwable from
   * construction or injection is rethrown unchanged rather than wrapped.
   */
  public final ReportTask createStackHolder() {
    try {
      ReportTask task = new ReportTask(7);
      // The result is not used. The call still resolves the memoized context before the stacks are
      // built.
      contextProvider.get();
      StackHolder stackHolder = new StackHolder();
      injectStacks(stackHolder);
      task.stackHolder = stackHolder;
      return task;
    } catch (Throwable thrown) {
      // rethrow never returns. Writing "throw" here lets the compiler treat this branch as ending
      // the method.
      throw rethrow(thrown);
    }
  }

  /**
   * Sets the launcher and batch controller on the given session and returns the same object. Each
   * call builds a new ServiceLauncher and UiController.
   */
  public final Session injectSession(Session instance) {
    ServiceLauncher launcher = new ServiceLauncher();
    launcher.context = contextProvider.get();
    instance.launcher = launcher;
    // The value is discarded, but the first call forces the scoped notifier instance to be
    // created.
    eventProvider.get();
    instance.batchController = createBatch();
    contextProvider.get();
    return instance;
  }

  public void injectRouter(FlushManager instance) {
    instance.database = configStoreProvider.get();
    instance.configProvider = resultProvider.get();
  }

  /**
   * All four fields come from memoized providers, so repeated injections share the same objects.
   */
  public void injectIntentHandler(JaldeLixIntentHandler instance) {
    instance.context = contextProvider.get();
    instance.locationManager = ticketProvider.get();
    // The manager built here is discarded. Only handlerProvider is resolved as a side effect.
    createLogSink();
    instance.settings = handlerProvider.get();
    instance.deliveryWorker = workerProvider.get();
  }

  /**
   * Fills the given provider in place and returns it. The telephony helper placed in the new
   * TelephonyContext is the same memoized instance assigned to instance.telephonyHelper.
   */
  public final EnvironmentProvider injectReporter(EnvironmentProvider instance) {
    instance.context = contextProvider.get();
    TelephonyContext telephonyContext = new TelephonyContext(1);
    telephonyContext.context = contextProvider.get();
    telephonyContext.telephonyHelper = appStateProvider.get();
    instance.telephonyContext = telephonyContext;
    instance.telephonyHelper = appStateProvider.get();
    instance.locationFacade = ticketProvider.get();
    instance.networkUtils = createNetworkUtils();
    return instance;
  }

  /**
   * Each call creates three new stacks, and all three receive the same component-wide context.
   */
  public final StackHolder injectStacks(StackHolder instance) {
    AbstractBaseStack emptyStack = new EmptyStack();
    emptyStack.context = contextProvider.get();
    instance.empty = emptyStack;
    AbstractBaseStack movialStack = new MovialImsStack();
    movialStack.context = contextProvider.get();
    instance.movial = movialStack;
    AbstractBaseStack samsungStack = new SamsungImsStack();
    samsungStack.context = contextProvider.get();
    instance.samsung = samsungStack;
    return instance;
  }

  /**
   * Every call builds a new CommonNetworkUtils and ConfigReader. The remaining fields come from
   * memoized providers.
   */
  public final EnvironmentDataCollector injectDataCollector(EnvironmentDataCollector instance) {
    instance.context = contextProvider.get();
    instance.cellInfoProvider = ticketProvider.get();
    instance.eventSink = appStateProvider.get();
    instance.networkUtils = createNetworkUtils();
    ConfigReader configReader = new ConfigReader();
    configReader.context = contextProvider.get();
    configReader.telephonyHelper = appStateProvider.get();
    instance.configReader = configReader;
    instance.softwareVersionUtil = softwareVersionUtilProvider.get();
    return instance;
  }

  /**
   * No fields are set on the syncer. The calls only resolve their providers, then the same
   * instance is returned.
   */
  public final Syncer injectSyncer(Syncer instance) {
    reporterProvider.get();
    // Throws NullPointerException when the instance is null. That happens after reporterProvider
    // has already been resolved.
    Objects.requireNonNull(instance);
    appStateProvider.get();
    ticketProvider.get();
    createNetworkUtils();
    validatorProvider.get();
    contextProvider.get();
    return instance;
  }

  /**
   * This reads the context from the component stored in ComponentHolder, not from this one. The
   * holder must hold an AppComponent before this runs, or the cast throws ClassCastException.
   */
  public final WifiHelpRegistrar injectFactory(WifiHelpRegistrar instance) {
    ((AppComponent) AppComponent2.instance.component).contextProvider.get();
    contextProvider.get();
    // Throws NullPointerException on a null instance. Nothing is injected into it either way.
    Objects.requireNonNull(instance);
    ((AppComponent) AppComponent2.instance.component).contextProvider.get();
    contextProvider.get();
    return instance;
  }

  public final DiagnosticOptInController injectLauncher(DiagnosticOptInController instance) {
    instance.optInStatus = optInStatusProvider.get();
    instance.guard = configStoreProvider.get();
    instance.context = contextProvider.get();
    return instance;
  }

  public final Receiver injectReceiver(Receiver instance) {
    instance.context = contextProvider.get();
    instance.configStore = configStoreProvider.get();
    instance.result = resultProvider.get();
    return instance;
  }

  public final HandlerRegistry injectHandlers(HandlerRegistry instance) {
    ExecutorHandler executorHandler = new ExecutorHandler();
    executorHandler.context = contextProvider.get();
    instance.handler = executorHandler;
    ExecutorRegistry executorRegistry = new ExecutorRegistry();
    executorRegistry.context = contextProvider.get();
    instance.registry = executorRegistry;
    ExecutorBinder executorBinder = new ExecutorBinder();
    executorBinder.context = contextProvider.get();
    instance.binder = executorBinder;
    return instance;
  }

  /**
   * The settings field receives a fresh checker on every call. The engine is the memoized one.
   */
  public final DiagnosticRunner injectNotifier(DiagnosticRunner instance) {
    instance.appComponent = engineProvider.get();
    instance.settings = createHost();
    instance.context = contextProvider.get();
    return instance;
  }

  public final LocationProviderHolder createPolicy() {
    LocationProviderHolder holder = new LocationProviderHolder();
    holder.provider = stateProvider.get();
    return holder;
  }

  /**
   * Each call builds a new reporter with a new checker and new storage. Only the mapper and
   * context are shared.
   */
  public final ReportUploadHandler injectBroadcaster(ReportUploadHandler instance) {
    LogUploadReporter reporter = new LogUploadReporter();
    reporter.diagnosticsChecker = createHost();
    reporter.reportStorage = createReportStorage();
    reporter.mapper = mapperProvider.get();
    instance.reportManager = reporter;
    contextProvider.get();
    return instance;
  }

  /**
   * A null instance throws NullPointerException before any field is assigned. The context has
   * already been resolved by then.
   */
  public final DeviceServices injectScheduler(DeviceServices instance) {
    contextProvider.get();
    Objects.requireNonNull(instance);
    instance.connectivity = appStateProvider.get();
    instance.radio = repositoryProvider.get();
    instance.signal = preferencesProvider.get();
    instance.softwareVersion = softwareVersionUtilProvider.get();
    instance.deviceInfo = createDeviceInfo();
    return instance;
  }

  /**
   * deviceInfo is newly built on each call. The other fields are shared, memoized instances.
   */
  public final InfoProvider injectInfoProvider(InfoProvider instance) {
    instance.preferences = preferencesProvider.get();
    instance.context = contextProvider.get();
    instance.telephony = telephonyProvider.get();
    instance.deviceInfo = createDeviceInfo();
    return instance;
  }

  /**
   * Returns a new instance on each call, and the constructed SystemClockPeriod is not kept.
   * Callers that need the same instance must hold onto it themselves.
   */
  public final CommonNetworkUtils createNetworkUtils() {
    CommonNetworkUtils utils = new CommonNetworkUtils();
    utils.networkTypeProvider = appStateProvider.get();
    new SystemClockPeriod();
    return utils;
  }

  public final ConfigurationStore createBatteryMonitor() {
    ConfigurationStore store = new ConfigurationStore();
    store.context = contextProvider.get();
    store.jsonPool = preferencesProvider.get();
    return store;
  }

  public final ClockInfo createClock() {
    ClockInfo clockInfo = new ClockInfo();
    clockInfo.telephony = telephonyProvider.get();
    clockInfo.context = contextProvider.get();
    return clockInfo;
  }

  /**
   * Builds a new checker on each call, using the memoized storage and opt-in status.
   */
  public final DiagnosticsEnabledChecker createHost() {
    DiagnosticsEnabledChecker checker = new DiagnosticsEnabledChecker();
    checker.preferences = storageProvider.get();
    checker.optInStatus = optInStatusProvider.get();
    return checker;
  }

  public final DeviceInfo createDeviceInfo() {
    DeviceInfo info = new DeviceInfo();
    info.diagnosticPreferences = stateProvider.get();
    info.context = contextProvider.get();
    return info;
  }

  public final JaldeLixReportManager createLogSink() {
    JaldeLixReportManager manager = new JaldeLixReportManager();
    manager.reportBuilder = new HsReportConfigDao();
    manager.alarmManagerProvider = handlerProvider.get();
    return manager;
  }

  /**
   * Equivalent to injectReporter on a newly constructed EnvironmentProvider.
   */
  public final EnvironmentProvider createReporter() {
    EnvironmentProvider provider = new EnvironmentProvider();
    injectReporter(provider);
    return provider;
  }

  public final ContextHolder createRecorder() {
    ContextHolder holder = new ContextHolder();
    holder.context = contextProvider.get();
    return holder;
  }

  /**
   * Each call gives a new controller, separate from the one batchProvider's factory produces.
   */
  public final UiController createBatch() {
    UiController controller = new UiController();
    controller.config = configProvider.get();
    controller.context = contextProvider.get();
    return controller;
  }

  public final ReportStorage createReportStorage() {
    ReportStorage storage = new ReportStorage();
    storage.context = contextProvider.get();
    storage.rootChecker = repositoryProvider.get();
    return storage;
  }

  // Rethrows any throwable unchanged, checked or not.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // This line always throws. The RuntimeException return type exists only so callers can write
    // "throw rethrow(x)".
    throw (T) thrown;
  }
}
