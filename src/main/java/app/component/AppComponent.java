/*
 * Builds and holds the application's object graph. initialize wires each binding into a Provider
 * field, and the public methods either build new objects or fill in objects they are handed,
 * drawing on those providers. Most bindings are wrapped in DoubleCheck.provider, so they yield one
 * shared instance per component; the rest build a new object on every get(). The Context from the
 * AppModule passed to the constructor feeds almost every binding. The alias fields at the end of
 * initialize receive the same Provider objects as the originals, so they hand out the same
 * instances.
 */
package app.component;

import android.content.Context;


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

import app.alarm.AlarmScheduler;
import app.diagnostics.DiagnosticsComponent;
import app.diagnostics.DiagnosticsComponentProvider;
import app.diagnostics.DiagnosticsEnabledChecker;
import app.diagnostics.DiagnosticsFactoryProvider;
import app.diagnostics.DiagnosticsPreferences;
import app.diagnostics.DiagnosticsProviderFactory;
import app.diagnostics.EventReceiver;
import app.diagnostics.PreferencesProviderFactory;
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
import app.diagnostics5.ReportUploader;
import app.jaldelix.JaldeLixReportManager;
import app.flush.FlushManager;
import app.json.GsonUtils;
import app.location.LocationDependencies;
import app.location.LocationDependenciesFactory;
import app.location2.LocationFacade;
import app.metrics.MetricIntentHandler;
import app.notification.ForegroundNotifier;
import app.receiver.DiagnosticBroadcastReceiver;
import app.receiver.DiagnosticReceiverProvider;
import app.tracker.TestExecutor;
import app.wireless.LocationProviderHolder;

import config.ConfigReader;
import environment.EnvironmentProvider;
import configuration.ConfigurationStore;
import crypto.StringCipher;
import dravitor.InitHelper;
import dravitor.WifiHelpRegistrar;
import diagnostics.LogConfig;
import diagnostics.RootChecker;
import diagnostics.StatusHelper;
import diagnostics2.SenderFactory;
import diagnostics3.HsReportConfigDao;
import diagnostics4.DiagnosticsBootstrap;
import diagnostics5.DiagnosticOptInController;
import jaldelix.LocationUpdateHandler;
import info.InfoProvider;
import init.LegacyInitializer;
import issueassist.IssueAssistCore;
import jobscheduler.ClassIdGenerator;
import jobscheduler.JobManager;
import launcher.ServiceLauncher;
import listeners.AkaHeader;
import listeners.BluetoothListener;
import listeners.PackageChangeListener;
import listeners.TimeChangeHandler;
import listeners.TimezoneHandler;
import oem.OemIntentHandler;
import packages.PackageCache;
import scheduling.VersionPreferences;
import service.ServiceStarter;
import services.DeviceServices;
import shutdown.ShutdownHandler;
import stacks.StackHolder;
import ui.UiController;
import util.TelephonyInfo;

import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.issueassist.issues.storage.IssueReportDbOpenHelper;
import dagger.internal.DoubleCheck;
import sync.Syncer;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Provider;

import java.util.Objects;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The constructor sets every public Provider field through initialize; the inject and create
 * methods read those fields when they are called.
 */
public final class AppComponent implements AppGraph {
  /**
   * Memoized: the first successful get() reads appModule.context, and every later get() returns
   * that same Context.
   */
  public Provider<Context> contextProvider;

  public Provider<ClassIdGenerator> configProvider;

  public Provider<GsonUtils> preferencesProvider;

  public Provider<SenderFactory> telephonyProvider;

  public Provider<ServiceLauncher> deviceProvider;

  public Provider<StatusHelper> sessionProvider;

  public Provider<DiagnosticsPreferences> stateProvider;

  /**
   * Built by ServiceProvider over stateProvider, so its first get() also creates the shared
   * DiagnosticsPreferences.
   */
  public Provider<OptInStatus> optInStatusProvider;

  public Provider<TimestampPreferences> storageProvider;

  public Provider<AlarmScheduler> handlerProvider;

  /**
   * Holds the kotlinx IO dispatcher; appStateProvider's factory receives this provider.
   */
  public Provider<CoroutineDispatcher> clockProvider;

  public Provider<TelephonyHelper> appStateProvider;

  public Provider<JobManager> cacheProvider;

  public Provider<DiagnosticsTestsStorage> diagnosticsStorageProvider;

  public Provider<TestExecutor> listenerProvider;

  public Provider<ServiceIntentFactory> loggerProvider;

  public Provider<TestGroups> testGroupsProvider;

  public Provider<ForegroundNotifier> eventProvider;

  public Provider<TypedEventBus> configStoreProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() returns whatever DiagnosticsProviderFactory builds,
   * with no caching here.
   */
  public Provider<DiagnosticsEnabledChecker> hostProvider;

  /**
   * Unscoped: each get() runs createBatch and returns a new UiController.
   */
  public Provider<UiController> batchProvider;

  public Provider<CompositeDisposable> resultProvider;

  public Provider<DiagnosticsManager> taskProvider;

  public Provider<LocationProviderHolder> alarmProvider;

  public Provider<DiagnosticsComponent> engineProvider;

  public Provider<Bootstrap> scheduleProvider;

  public Provider<DiagnosticsBootstrap> collectorProvider;

  public Provider<ComponentRegistry> notifierProvider;

  public Provider<DataCollectionService> timerProvider;

  public Provider<LogConfig> sinkProvider;

  public Provider<StringCipher> mapperProvider;

  public Provider<LocationFacade> ticketProvider;

  public Provider<LocationDependencies> connectorProvider;

  public Provider<InitHelper> sessionStoreProvider;

  public Provider<LegacyInitializer> filterProvider;

  public Provider<ContextHolder> recorderProvider;

  public Provider<IssueAssistCore> uploaderProvider;

  public Provider<DiagnosticBroadcastReceiver> dispatcherProvider;

  public Provider<PermissionUtil> permissionUtilProvider;

  public Provider<RootChecker> repositoryProvider;

  public Provider<VersionPreferences> requestProvider;

  public Provider<SoftwareVersionUtil> softwareVersionUtilProvider;

  public Provider<LocationUpdateHandler> formatterProvider;

  public Provider<CommonNetworkUtils> networkUtilsProvider;

  public Provider<CommonNetworkUtils> workerProvider;

  public Provider<ValueCounter> authProvider;

  /**
   * Assigned before dispatcherProvider, whose PackageChangeListener lambda reaches it through
   * inject.
   */
  public Provider<PackageCache> packageCacheProvider;
  // The same bindings under the names other callers use.
  public Provider<LocationFacade> locationFacadeProvider, dataStoreProvider;
  public Provider<TypedEventBus> eventBusProvider;
  public Provider<GsonUtils> gsonUtilsProvider, gsonPoolProvider;
  public Provider<AlarmScheduler> alarmSchedulerProvider, schedulerProvider;
  public Provider<SoftwareVersionUtil> softwareVersionProvider;
  public Provider<DiagnosticsPreferences> diagnosticsProvider, featureSupport;
  public Provider<ValueCounter> counterProvider;
  public Provider<SenderFactory> senderFactoryProvider;
  public Provider<Context> appContextProvider;
  /**
   * Has no older name; the memoized TelephonyInfo is built from the shared Context.
   */
  public Provider<TelephonyInfo> telephonyInfoProvider;
  /**
   * Unscoped: each get() returns a new Syncer passed through injectSyncer.
   */
  public Provider<Syncer> syncerProvider;

  /**
   * appModule is dereferenced only inside provider lambdas. A null module therefore fails on the
   * first get() of contextProvider, notifierProvider or timerProvider, not here.
   */
  public AppComponent(AppModule appModule) {

    initialize(appModule);

  }

  // The order of assignments matters: a provider field must be assigned before a later binding
  // captures it. Scoped bindings go through DoubleCheck.provider, which creates the instance on
  // the first get() and returns that same object afterwards.
  private void initialize(final AppModule appModule) {
    // If the module's context is null, get() throws NullPointerException with this message.
    // DoubleCheck caches nothing in that case, so a later get() tries again.
    this.contextProvider = DoubleCheck.provider(() -> Objects.requireNonNull(appModule.context,
        "Cannot return null from a non-@Nullable @Provides method"));
    this.configProvider = DoubleCheck.provider(ClassIdGenerator::new);
    this.preferencesProvider = DoubleCheck.provider(GsonUtils::new);
    this.telephonyProvider = DoubleCheck.provider(SenderFactory::new);
    // Not memoized: each get() creates a new ServiceLauncher bound to the shared Context.
    this.deviceProvider = () -> {
      ServiceLauncher launcher = new ServiceLauncher();
      launcher.context = contextProvider.get();
      return launcher;
    };
    this.sessionProvider = DoubleCheck.provider(() -> {
      StatusHelper statusHelper = new StatusHelper();
      statusHelper.context = contextProvider.get();
      return statusHelper;
    });
    // The factory receives the field values as they are now. contextProvider and sessionProvider
    // must already be assigned, or it would hold null. The trailing int is passed on unchanged,
    // and what it selects is decided inside the factory.
    this.stateProvider = DoubleCheck.provider(new DiagnosticsFactoryProvider(contextProvider, sessionProvider, 0));
    this.optInStatusProvider = DoubleCheck.provider(new ServiceProvider(stateProvider, 2));
    this.storageProvider = DoubleCheck.provider(new PreferencesProviderFactory(contextProvider, sessionProvider, 0));
    this.handlerProvider = DoubleCheck.provider(AlarmScheduler::new);
    // Method reference to the getter of Kotlin's Dispatchers.IO, evaluated once on first get().
    this.clockProvider = DoubleCheck.provider(Dispatchers::getIO);
    // Same factory class as stateProvider, with clockProvider as its second input and a different
    // trailing int.
    this.appStateProvider = DoubleCheck.provider(new DiagnosticsFactoryProvider(contextProvider, clockProvider, 5));
    this.cacheProvider = DoubleCheck.provider(JobManager::new);
    this.diagnosticsStorageProvider = DoubleCheck.provider(new ServiceProvider(contextProvider, 0));
    this.listenerProvider = DoubleCheck.provider(TestExecutor::new);
    this.loggerProvider = DoubleCheck.provider(() -> {
      ServiceIntentFactory intentFactory = new ServiceIntentFactory();
      intentFactory.context = contextProvider.get();
      return intentFactory;
    });
    this.testGroupsProvider = DoubleCheck.provider(TestGroups::new);
    this.eventProvider = DoubleCheck.provider(() -> {
      ForegroundNotifier notifier = new ForegroundNotifier();
      notifier.context = contextProvider.get();
      return notifier;
    });
    this.configStoreProvider = DoubleCheck.provider(TypedEventBus::new);
    // Must come after storageProvider and optInStatusProvider, which the factory captures at
    // construction.
    this.hostProvider = new DiagnosticsProviderFactory(storageProvider, optInStatusProvider, 0);
    // A method reference bound to this, so createBatch runs with the component's fields as they
    // are at get() time.
    this.batchProvider = this::createBatch;
    this.resultProvider = DoubleCheck.provider(CompositeDisposable::new);
    // Receives fifteen providers by value. Each of them, including batchProvider and
    // resultProvider from the two lines above, must already be assigned at this point.
    this.taskProvider = DoubleCheck.provider(new DiagnosticsComponentFactory(storageProvider, contextProvider,
        diagnosticsStorageProvider, listenerProvider, loggerProvider, optInStatusProvider, testGroupsProvider,
        eventProvider, configStoreProvider, hostProvider, cacheProvider, configProvider, batchProvider,
        sessionProvider, resultProvider));
    // Not memoized: each get() goes through ServiceProvider with selector 1 over the shared
    // stateProvider.
    this.alarmProvider = new ServiceProvider(stateProvider, 1);
    // A local provider rather than a field. Each get() creates an EventReceiver and fills it
    // through injectReceiver.
    Provider<EventReceiver> eventReceiverProvider = () -> injectReceiver(new EventReceiver());
    // Depends on taskProvider, alarmProvider and the local eventReceiverProvider, so it has to
    // follow them.
    this.engineProvider = DoubleCheck.provider(new DiagnosticsComponentProvider(taskProvider, contextProvider,
        listenerProvider, configStoreProvider, loggerProvider, storageProvider, alarmProvider, eventProvider,
        batchProvider, eventReceiverProvider, resultProvider));
    this.scheduleProvider = DoubleCheck.provider(Bootstrap::new);
    this.collectorProvider = DoubleCheck.provider(DiagnosticsBootstrap::new);
    // Returns appModule.cache as read on the first get(). A later change to the module's field is
    // not seen.
    this.notifierProvider = DoubleCheck.provider(() -> appModule.cache);
    // Wraps the same module cache in one shared DataCollectionService.
    this.timerProvider = DoubleCheck.provider(() -> new DataCollectionService(appModule.cache));
    // Same factory class as storageProvider, but fed stateProvider instead of sessionProvider.
    this.sinkProvider = DoubleCheck.provider(new PreferencesProviderFactory(contextProvider, stateProvider, 1));
    this.mapperProvider = DoubleCheck.provider(StringCipher::new);
    this.ticketProvider = DoubleCheck.provider(LocationFacade::new);
    this.connectorProvider = DoubleCheck.provider(new LocationDependenciesFactory(contextProvider, ticketProvider,
        optInStatusProvider, configStoreProvider, resultProvider));
    this.sessionStoreProvider = DoubleCheck.provider(InitHelper::new);
    // The third use of DiagnosticsFactoryProvider, here paired with the memoized InitHelper.
    this.filterProvider = DoubleCheck.provider(new DiagnosticsFactoryProvider(contextProvider, sessionStoreProvider, 4));
    // Unscoped: each get() returns a new ContextHolder from createRecorder.
    this.recorderProvider = this::createRecorder;
    // Delegates to IssueAssistCore.getInstance with the shared Context; DoubleCheck keeps the
    // first result.
    this.uploaderProvider = DoubleCheck.provider(() -> IssueAssistCore.getInstance(contextProvider.get()));
    this.packageCacheProvider = DoubleCheck.provider(() -> new PackageCache(contextProvider.get()));
    // DiagnosticReceiverProvider receives the Context provider plus seven element providers. Each
    // lambda below builds a fresh handler on every get() and gives it its own new ServiceStarter.
    // Only the shared Context and shared preferences are reused.
    this.dispatcherProvider = DoubleCheck.provider(new DiagnosticReceiverProvider(contextProvider,
        () -> {
          OemIntentHandler handler = new OemIntentHandler();
          handler.serviceStarter = serviceStarter();
          handler.context = contextProvider.get();
          return handler;
        },
        () -> inject(new PackageChangeListener()),
        AkaHeader::new,
        () -> {
          ShutdownHandler handler = new ShutdownHandler();
          handler.serviceStarter = serviceStarter();
          handler.context = contextProvider.get();
          return handler;
        },
        () -> {
          TimeChangeHandler handler = new TimeChangeHandler();
          handler.serviceStarter = serviceStarter();
          // createRecorder returns a new ContextHolder, so each TimeChangeHandler gets its own
          // holder.
          handler.contextHolder = createRecorder();
          handler.context = contextProvider.get();
          return handler;
        },
        () -> {
          TimezoneHandler handler = new TimezoneHandler();
          handler.contextHolder = createRecorder();
          return handler;
        },
        () -> {
          BluetoothListener listener = new BluetoothListener();
          // The listener's preferences are the memoized DiagnosticsPreferences from stateProvider.
          listener.preferences = stateProvider.get();
          return listener;
        }));
    this.permissionUtilProvider = DoubleCheck.provider(PermissionUtil::new);
    this.repositoryProvider = DoubleCheck.provider(new ServiceProvider(contextProvider, 4));
    this.requestProvider = DoubleCheck.provider(() -> new VersionPreferences(contextProvider.get()));
    this.softwareVersionUtilProvider = DoubleCheck.provider(SoftwareVersionUtil::new);
    this.formatterProvider = DoubleCheck.provider(LocationUpdateHandler::new);
    // Both fields use createNetworkUtils. networkUtilsProvider makes a new instance per get(),
    // while workerProvider keeps the first one for every later get().
    this.networkUtilsProvider = this::createNetworkUtils;
    this.workerProvider = DoubleCheck.provider(this::createNetworkUtils);
    this.authProvider = DoubleCheck.provider(ValueCounter::new);
    // Chained assignment is right-associative, so both alias fields hold the exact ticketProvider
    // object.
    this.locationFacadeProvider = this.dataStoreProvider = ticketProvider;
    this.eventBusProvider = configStoreProvider;
    this.gsonUtilsProvider = this.gsonPoolProvider = preferencesProvider;
    this.alarmSchedulerProvider = this.schedulerProvider = handlerProvider;
    this.softwareVersionProvider = softwareVersionUtilProvider;
    // Both names return the same memoized DiagnosticsPreferences as stateProvider.
    this.diagnosticsProvider = this.featureSupport = stateProvider;
    this.counterProvider = authProvider;
    this.senderFactoryProvider = telephonyProvider;
    this.appContextProvider = contextProvider;
    this.telephonyInfoProvider = DoubleCheck.provider(() -> new TelephonyInfo(contextProvider.get()));
    this.syncerProvider = () -> injectSyncer(new Syncer());
  }

  /**
   * A new ServiceStarter on every call; only its Context is shared.
   */
  public final ServiceStarter serviceStarter() {
    return new ServiceStarter(contextProvider.get());
  }

  /**
   * packageCache is the shared PackageCache, while serviceStarter is new for each injected
   * listener.
   */
  public final PackageChangeListener inject(PackageChangeListener instance) {
    instance.packageCache = packageCacheProvider.get();
    instance.serviceStarter = serviceStarter();
    return instance;
  }

  public final MetricIntentHandler createMetricsSettings() {
    return new MetricIntentHandler();
  }

  /**
   * Any Throwable from the constructor, checked or not, is passed to rethrow and escapes
   * unchanged. The method needs no throws clause for it.
   */
  public final ReportTask createStackHolder() {
    try {
      return new ReportTask(7);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public void injectRouter(FlushManager instance) {
    // eventBus receives the shared TypedEventBus, and configProvider the shared
    // CompositeDisposable from resultProvider.
    instance.eventBus = configStoreProvider.get();
    instance.configProvider = resultProvider.get();
  }

  /**
   * All three fields come from memoized providers, so repeated injections share the same objects.
   */
  public void injectIntentHandler(JaldeLixIntentHandler instance) {
    instance.context = contextProvider.get();
    instance.locationManager = ticketProvider.get();
    createLogSink();
    instance.settings = handlerProvider.get();
  }

  /**
   * Fills the given provider in place and returns it.
   */
  public final EnvironmentProvider injectReporter(EnvironmentProvider instance) {
    // telephonyHelper and locationFacade are shared instances; networkUtils is a new
    // CommonNetworkUtils on each call.
    instance.context = contextProvider.get();
    instance.telephonyHelper = appStateProvider.get();
    instance.locationFacade = ticketProvider.get();
    instance.networkUtils = createNetworkUtils();
    return instance;
  }

  /**
   * Each call builds three new stack objects, each given the shared Context, and replaces whatever
   * stacks the holder had before.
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

  public final Syncer injectSyncer(Syncer instance) {
    // A null syncer throws NullPointerException after the appStateProvider, ticketProvider,
    // createNetworkUtils and contextProvider calls above have already run.
    Objects.requireNonNull(instance);
    appStateProvider.get();
    ticketProvider.get();
    createNetworkUtils();
    contextProvider.get();
    return instance;
  }

  /** The telephony of the call tracker (the line number of its call records). */
  public final TelephonyHelper callTrackingHelper() {
    // Returns the memoized TelephonyHelper, the same instance used by injectReporter and
    // createNetworkUtils.
    return appStateProvider.get();
  }

  /** The environment snapshots of call records and issue reports. */
  public final EnvironmentProvider callReportHelper() {
    // Builds a new EnvironmentProvider on each call, filled by injectReporter.
    return createReporter();
  }

  /** The database the call records and issue reports are stored in. */
  public final IssueReportDbOpenHelper callStorageHelper() {
    return OrmDbHelperBase.getInstance(contextProvider.get(), IssueReportDbOpenHelper.class);
  }

  public final EnvironmentDataCollector injectDataCollector(EnvironmentDataCollector instance) {
    instance.context = contextProvider.get();
    instance.cellInfoProvider = ticketProvider.get();
    instance.eventSink = appStateProvider.get();
    instance.networkUtils = createNetworkUtils();
    // The ConfigReader is new for each injection, but both of its fields come from shared
    // instances.
    ConfigReader configReader = new ConfigReader();
    configReader.context = contextProvider.get();
    configReader.telephonyHelper = appStateProvider.get();
    instance.configReader = configReader;
    instance.softwareVersionUtil = softwareVersionUtilProvider.get();
    return instance;
  }

  /**
   * Nothing is injected into the registrar; a null instance throws NullPointerException.
   */
  public final WifiHelpRegistrar injectFactory(WifiHelpRegistrar instance) {
    ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
    contextProvider.get();
    Objects.requireNonNull(instance);
    ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
    contextProvider.get();
    return instance;
  }

  public final DiagnosticOptInController injectLauncher(DiagnosticOptInController instance) {
    // optInStatus and guard come from memoized providers; guard is the shared TypedEventBus.
    instance.optInStatus = optInStatusProvider.get();
    instance.guard = configStoreProvider.get();
    instance.context = contextProvider.get();
    return instance;
  }

  /**
   * Also serves as the builder behind the local eventReceiverProvider in initialize. Every
   * receiver shares one bus and one CompositeDisposable.
   */
  public final EventReceiver injectReceiver(EventReceiver instance) {
    instance.context = contextProvider.get();
    instance.eventBus = configStoreProvider.get();
    instance.registry = resultProvider.get();
    return instance;
  }

  public final DiagnosticRunner injectNotifier(DiagnosticRunner instance) {
    // The first call builds the memoized DiagnosticsComponent binding. settings is a new checker
    // from createHost, not hostProvider's output.
    instance.appComponent = engineProvider.get();
    instance.settings = createHost();
    instance.context = contextProvider.get();
    return instance;
  }

  public final LocationProviderHolder createPolicy() {
    // A new holder each call, wrapping the shared DiagnosticsPreferences.
    LocationProviderHolder holder = new LocationProviderHolder();
    holder.provider = stateProvider.get();
    return holder;
  }

  /**
   * Each call builds a new uploader with a new checker and new storage. Only the cipher is shared.
   */
  public final ReportUploadHandler injectBroadcaster(ReportUploadHandler instance) {
    instance.reportManager = new ReportUploader();
    return instance;
  }

  public final DeviceServices injectScheduler(DeviceServices instance) {
    // The Context provider is touched first, so its NullPointerException, if any, comes before the
    // null check on instance.
    contextProvider.get();
    Objects.requireNonNull(instance);
    instance.connectivity = appStateProvider.get();
    instance.radio = repositoryProvider.get();
    instance.signal = preferencesProvider.get();
    instance.softwareVersion = softwareVersionUtilProvider.get();
    // deviceInfo is built anew per call, while the other four fields are shared instances.
    instance.deviceInfo = createDeviceInfo();
    return instance;
  }

  public final InfoProvider injectInfoProvider(InfoProvider instance) {
    instance.preferences = preferencesProvider.get();
    instance.context = contextProvider.get();
    instance.telephony = telephonyProvider.get();
    // As in injectScheduler, only deviceInfo is new; the preferences, context and telephony come
    // from memoized bindings.
    instance.deviceInfo = createDeviceInfo();
    return instance;
  }

  public final CommonNetworkUtils createNetworkUtils() {
    CommonNetworkUtils utils = new CommonNetworkUtils();
    // networkTypeProvider is the shared TelephonyHelper from appStateProvider. The utils object
    // itself is new on each call.
    utils.networkTypeProvider = appStateProvider.get();
    new SystemClockPeriod();
    return utils;
  }

  public final ConfigurationStore createBatteryMonitor() {
    // A new store per call, holding the shared Context and the shared GsonUtils from
    // preferencesProvider.
    ConfigurationStore store = new ConfigurationStore();
    store.context = contextProvider.get();
    store.jsonPool = preferencesProvider.get();
    return store;
  }

  public final DiagnosticsEnabledChecker createHost() {
    // Builds its own DiagnosticsEnabledChecker from the shared storage and opt-in status,
    // independent of hostProvider.
    DiagnosticsEnabledChecker checker = new DiagnosticsEnabledChecker();
    checker.store = storageProvider.get();
    checker.optInStatus = optInStatusProvider.get();
    return checker;
  }

  public final DeviceInfo createDeviceInfo() {
    // A new DeviceInfo per call, over the memoized DiagnosticsPreferences and the Context.
    DeviceInfo info = new DeviceInfo();
    info.diagnosticPreferences = stateProvider.get();
    info.context = contextProvider.get();
    return info;
  }

  public final JaldeLixReportManager createLogSink() {
    // Each manager gets a new HsReportConfigDao but the shared AlarmScheduler from
    // handlerProvider.
    JaldeLixReportManager manager = new JaldeLixReportManager();
    manager.reportBuilder = new HsReportConfigDao();
    manager.alarmManagerProvider = handlerProvider.get();
    return manager;
  }

  public final EnvironmentProvider createReporter() {
    EnvironmentProvider provider = new EnvironmentProvider();
    injectReporter(provider);
    return provider;
  }

  /**
   * Not memoized: the recorder and timezone bindings each receive a separate holder.
   */
  public final ContextHolder createRecorder() {
    ContextHolder holder = new ContextHolder();
    holder.context = contextProvider.get();
    return holder;
  }

  public final UiController createBatch() {
    // config is the shared ClassIdGenerator from configProvider.
    UiController controller = new UiController();
    controller.config = configProvider.get();
    controller.context = contextProvider.get();
    return controller;
  }

  public final ReportStorage createReportStorage() {
    ReportStorage storage = new ReportStorage();
    storage.context = contextProvider.get();
    // rootChecker is the memoized RootChecker built by ServiceProvider over the Context.
    storage.rootChecker = repositoryProvider.get();
    return storage;
  }

  // Rethrows any throwable unchanged, checked or not.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so it never fails at runtime. At the call site T is
    // inferred as RuntimeException, so checked exceptions need no declaration. The return type is
    // never produced; it only lets callers write throw rethrow(e) so the compiler sees the method
    // end there.
    throw (T) thrown;
  }
}
