package com.valsaro.coverage

import alarmstorage.AlarmTriggersStorage
import android.Manifest
import android.app.job.JobInfo
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.core.view.a0_2
import bluetooth.BluetoothState
import broadcast.LocalBroadcasts
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.valsaro.configuration.CoverageConfigurationManager
import com.valsaro.configuration.network.model.ConfigurationNetworkResponse
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage
import com.valsaro.coverage.devicehealth.intent.ServiceAction
import com.valsaro.coverage.devicehealth.service.TaskServiceQueue
import com.valsaro.coverage.exception.DiagnosticSdkException
import com.valsaro.coverage.flushevents.core.DBFlushStorage
import com.valsaro.coverage.frameworks.base.events.DiagnosticSdkStateEvent
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException
import com.valsaro.coverage.frameworks.components.Component
import com.valsaro.coverage.frameworks.datacollection.Framework
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil
import com.valsaro.coverage.frameworks.tmocommons.utils.LocationInfoUtils
import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerOrmDbHelper
import com.valsaro.coverage.issueassist.base.service.IssueAssistServiceAction
import com.valsaro.pr.eventcollector.EventCollector
import app.location.LocationStarter
import commons.MasterReceiver
import app.components.ComponentRegistry
import app.diagnostics.DiagnosticsComponent
import app.diagnostics.DiagnosticsPreferences
import core.LocationEventConsumer
import app.datacollection.DataCollectionService
import app.datacollection.ModuleStateRegistry
import dbflush.DBFlushBootstrap
import dbflush.DbFlushOutputter
import dbflush.FlushEventConsumer
import debugconsole.DebugConsoleManager
import dravitor.DraviTor
import dravitor.DraviTorManager
import devlog.DevLog
import devlog.DevLogFileWriter
import diagnostics.DiagnosticsBus
import diagnostics.DiagnosticsJobService
import diagnostics.StorageTask
import dispatch.ServiceActionDispatcher
import disposal.ParserRegistry
import featureconfig.ConfigurationHelper
import featureconfig.FeatureConfiguration
import flushtrigger.FlushTriggerEvent
import health.DeviceHealth
import diagnostics4.DiagnosticsBootstrap
import app.component.AppComponent
import injection.Injector
import intents.IntentFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import iqflags.IxdaVanFlags
import issueassist.IssueAssistHelper
import issuemodule.IssueAssistModule
import jobs.JobIntentServiceLauncher
import app.location.LocationDependencies
import com.valsaro.ms.smf.carrierhub.R
import location.LocationStartTask
import locationtoggle.LocationToggleEvent
import logging.LogForest
import modules.ModuleWrapper
import org.json.JSONException
import org.json.JSONObject
import repcallback.RepCallbackParser
import scheduling.LooperScheduler
import scheduling.MainSchedulers
import schedulers.WorkSchedulers
import startup.ServiceStarter
import threads.NamedThreads
import time.TimeManipulation
import toggle.CleanupRegistry
import toggle.DiagnosticToggleEvent
import tracking.EventTracker
import validation.JsonConfigValidator
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Entry point of the SDK. The constructor keeps the application context and resolves every
 * dependency from the injector, so lateinit fields such as diagnosticPreferences and
 * connectionFactory are set before any other method runs. Most work then waits for init() and for
 * the phone-state permission callback.
 */
class CoverageSDK(context: Context) : PermissionUtil.PermissionListener {

    lateinit var componentsFramework: ComponentRegistry
    var permissionUtil: PermissionUtil? = null
    private var eventTracker: EventTracker? = null
    lateinit var connectionFactory: SenderFactory
    var intentFactory: IntentFactory? = null
    @JvmField
    var optInStatus: OptInStatus? = null
    var diagnosticsTestsStorage: DiagnosticsTestsStorage? = null
    var dcfModuleStateChecker: ModuleStateRegistry? = null
    lateinit var diagnosticPreferences: DiagnosticsPreferences
    var dcfComponent: DataCollectionService? = null
    var disposableManager: ParserRegistry? = null
    var diagnosticsCore: DiagnosticsComponent? = null
    @JvmField
    var deviceHealth: DiagnosticsBootstrap? = null
    @JvmField
    var draviTor: DraviTorManager? = null
    var diagnosticsBus: DiagnosticsBus? = null
    var jobIntentServiceLauncher: JobIntentServiceLauncher? = null
    lateinit var context: Context
    var devLog: DevLog? = null
    var repCallBackParser: RepCallbackParser? = null
    var backgroundLocationManager: LocationDependencies? = null
    var startService: ServiceStarter? = null
    var masterReceiver: MasterReceiver? = null
    var issueAssistHelper: IssueAssistHelper? = null
    private var jsonValidator: JsonConfigValidator? = null
    private var mCoverageConfigurationManager: CoverageConfigurationManager? = null

    fun getEventCollector(): EventCollector? {
        return connectionFactory.eventCollector
    }

    fun setEventCollector(connection: EventCollector?): CoverageSDK {
        connectionFactory.eventCollector = connection
        return this@CoverageSDK
    }

    fun getApiLogLevel(): Int {
        return diagnosticPreferences.preferences.getInt("API_LOG_LEVEL", 0)
    }

    fun setDeviceIMEI(deviceIMEI: String?): CoverageSDK {
        val diagnosticPreferences = diagnosticPreferences
        synchronized(diagnosticPreferences) {
            LogForest.forest.log("Preference updated for: %s to %s", "KEY_SET_DEVICE_IMEI", deviceIMEI)
            diagnosticPreferences.editor.putString("KEY_SET_DEVICE_IMEI", deviceIMEI)
            diagnosticPreferences.editor.apply()
        }
        return this@CoverageSDK
    }

    fun setMsisdn(msisdn: String?): CoverageSDK {
        val diagnosticPreferences = diagnosticPreferences
        synchronized(diagnosticPreferences) {
            LogForest.forest.log("Preference updated for: %s to %s", "KEY_SET_MSISDN_NUMBER", msisdn)
            diagnosticPreferences.editor.putString("KEY_SET_MSISDN_NUMBER", msisdn)
            diagnosticPreferences.editor.apply()
        }
        return this@CoverageSDK
    }

    fun getOptInStatus(): IxdaVanFlags {
        return OptInStatus().optInStatus
    }

    fun setIxdaVanFlags(ixdaVanReasonCodes: IxdaVanFlags?): CoverageSDK {
        return ixdaVanReasonCodes?.let {
            optInStatus!!.setLocationAllowed(it.isLocationAllowed)
            optInStatus!!.setSpecialOffersAllowed(it.isSpecialOffersAllowed)
            optInStatus!!.setDiagnosticAllowedState(it.isDiagnosticsAllowed)
            optInStatus!!.submit()
            DiagnosticToggleEvent(it.isDiagnosticsAllowed).post()
            this@CoverageSDK
        } ?: this@CoverageSDK
    }

    /**
     * Runs the setup under the shared syncLock, so concurrent init() calls from different threads
     * run one after another; the initialized flag makes every call after the first skip the
     * one-time setup.
     */
    fun init(): CoverageSDK {
        // Without a looper on the calling thread, one is prepared before init and run afterwards.
        if (Looper.myLooper() == null) {
            Looper.prepare()
            // initDSDK runs before Looper.loop(), which blocks this thread until the looper quits,
            // so on a thread without a looper init() returns only after that.
            synchronized(syncLock) { initDSDK() }
            Looper.loop()
        } else {
            synchronized(syncLock) { initDSDK() }
        }
        return this
    }

    private fun createInjection() {
        val components = Injector.get(context).component as AppComponent
        diagnosticsCore = components.diagnosticsCoreProvider.get()
        diagnosticsTestsStorage = components.diagnosticsTestsStorageProvider.get()
        deviceHealth = components.deviceHealthProvider.get()
        componentsFramework = components.componentsFrameworkProvider.get()
        dcfComponent = components.dcfComponentProvider.get()
        optInStatus = components.optInStatusProvider.get()
        connectionFactory = components.connectionFactoryProvider.get()
        diagnosticsBus = components.diagnosticsBusProvider.get()
        dcfModuleStateChecker = ModuleStateRegistry()
        diagnosticPreferences = components.diagnosticPreferencesProvider.get()
        devLog = components.devLogProvider.get()
        backgroundLocationManager = components.backgroundLocationManagerProvider.get()
        startService = components.startServiceProvider.get()
        draviTor = components.draviTorProvider.get()
        jobIntentServiceLauncher = components.jobIntentServiceLauncher()
        intentFactory = components.intentFactory()
        issueAssistHelper = components.issueAssistHelperProvider.get()
        masterReceiver = components.masterReceiverProvider.get()
        permissionUtil = components.permissionUtilProvider.get()
        repCallBackParser = components.repCallBackParserProvider.get()
        disposableManager = components.disposableManagerProvider.get()
    }

    private fun disposeAllObservables() {
        disposableManager?.let {
            val current = it.compositeDisposable
            // A null or already disposed composite is replaced with a new one before disposing, so
            // subscriptions added later go into a live container.
            if (current == null || current.isDisposed) {
                it.compositeDisposable = CompositeDisposable()
            }
            it.compositeDisposable?.let { disposable ->
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
        }
    }

    @Synchronized
    private fun initDSDK(): CoverageSDK {
        println("--->Is CoverageSDK isInitialized ? - " + isInitialized())
        // The flag is set before any setup step runs, so if a later step throws, further init()
        // calls still skip the whole block.
        if (!isInitialized()) {
            // set that CoverageSDK is initialized
            setInitialized(true)

            // register DSDK state changed events
            registerDSDKEvent()
            registerDSDKStateEvent()

            // Start the devLog
            devLog!!.start()

            // register DCF Modules state change events
            registerDcfModuleStateChangedEvent()

            // start loading legacy tests
            val diagnosticsTestsStorage = diagnosticsTestsStorage!!
            synchronized(diagnosticsTestsStorage) {
                LogForest.forest.log("Trying to load legacy tests.")
                diagnosticsTestsStorage.executor.submit(StorageTask(diagnosticsTestsStorage, 0))
            }

            // init commons module
            initCommonsModule()

            // start CIQ Monitoring (location background listeners)
            initCIQModules()

            // register permission listener for phone permission
            registerPermissionListener()

            // init json validator
            initJsonValidator()

            // register/unregister according to the diagnostic toggle state (ON/True -> register/OFF/False -> unregister)
            toggleMasterBroadcast(diagnosticPreferences.isDiagnosticsEnabled())

            // start DB flush
            initDBFlush()

            // init configuration monitoring
            initConfigurationManager()
        }
        // This broadcast and the permission check run on every init() call, not only the first
        // one, so each call re-announces app entry and can trigger onPermissionAvailable again.
        val intent = Intent("com.example.diagnosticsdk.APP_ENTERED")
        LocalBroadcasts.getInstance(context).sendBroadcast(intent)

        val permissionUtil = permissionUtil!!
        permissionUtil.checkPermissions(context, permissionUtil.permissions)

        return this
    }

    private fun initCommonsModule() {
        val context = context
        val starter = LocationStarter()
        (Injector.get(context).component as AppComponent).commonsStorageProvider.get()
        (Injector.get(context).component as AppComponent).commonsInitializerProvider.get().start(a0_2.e, starter)
    }

    private fun initCIQModules() {
        val backgroundLocationManager = backgroundLocationManager ?: return
        backgroundLocationManager.disposableManager.add(
            backgroundLocationManager.bus.observe(LocationToggleEvent::class.java)
                .subscribe(LocationEventConsumer(backgroundLocationManager, 3), Functions.d, Functions.b, Functions.c)
        )
        val locationAllowed = backgroundLocationManager.optInStatus.isLocationAllowed
        NamedThreads.newThread(
            LocationStartTask(backgroundLocationManager, locationAllowed),
            LocationDependencies::class.java.simpleName,
            "BackgroundLocationManager"
        ).start()
    }

    private fun initComponents() {
        initTriggerScheduler()
        componentsFramework.register(dcfComponent, false, true)
        val debugConsoleManager = DebugConsoleManager(context)
        componentsFramework.register(debugConsoleManager, false, true)
    }

    private fun initComponentsUnderPhonePermission() {
        // start all components scheduled operations
        initComponents()
        val diagnosticsCore = diagnosticsCore!!
        // start the app tracker service
        val intent = diagnosticsCore.serviceIntentFactory.createIntent(ServiceAction.INITIALIZE_APP_TRACKER)
        diagnosticsCore.serviceLauncher.enqueue(intent, TaskServiceQueue::class.java)
        diagnosticsCore.appTracker.start()
        // reset the last bluetooth connection time when unset, in the future or currently connected
        val bluetoothTracker = diagnosticsCore.bluetoothTracker
        val coreContext = diagnosticsCore.context
        val currentTimeMillis = System.currentTimeMillis()
        // The stored time is reset to now when it is 0 (never stored), lies after the current
        // clock (for example after the clock was set back) or a device is connected right now.
        // Example: stored 2000, now 1500, so it becomes 1500.
        if (bluetoothTracker.preferences.preferences.getLong("last_bt_con", 0L) == 0L
            || (bluetoothTracker.preferences.preferences.getLong("last_bt_con", 0L) > currentTimeMillis
                    || BluetoothState.isConnected(coreContext))
        ) {
            val preferences = bluetoothTracker.preferences
            preferences.editor.putLong("last_bt_con", currentTimeMillis)
            preferences.editor.apply()
        }
        // reschedule the diagnostics job when its interval changed
        val jobScheduler = diagnosticsCore.jobScheduler
        synchronized(jobScheduler) {
            val interval = jobScheduler.policy.intervalMillis()
            val jobId = jobScheduler.jobIds.idFor(DiagnosticsJobService::class.java)
            val info: JobInfo? = jobScheduler.scheduler.getPendingJob(jobId)
            if (info != null) {
                // An existing pending job is replaced only when its minimum latency differs from
                // the policy interval and the policy is enabled. Example: pending 60000 ms and
                // policy 30000 ms gives cancel then schedule(30000). A missing job is always
                // scheduled, even when the policy is disabled.
                if (info.minLatencyMillis != interval && jobScheduler.policy.isEnabled()) {
                    jobScheduler.cancel()
                    jobScheduler.schedule(interval)
                }
            } else {
                jobScheduler.schedule(interval)
            }
        }
        initIssueAssistModuleComponentsUnderPermission(diagnosticPreferences.isDiagnosticsEnabled())
    }

    private fun initConfigurationManager() {
        mCoverageConfigurationManager = CoverageConfigurationManager(context.applicationContext)
        mCoverageConfigurationManager!!.getDefaultConfiguration().subscribe(
            { response: ConfigurationNetworkResponse ->
                response.httpResponseCode
                updateConfiguration(response.payload)
            },
            { e: Throwable -> e.localizedMessage },
            io.reactivex.rxjava3.internal.functions.Functions.b
        )
    }

    private fun initDBFlush() {
        val dBFlushBootstrap = DBFlushBootstrap()
        val context: Context = context
        if (DBFlushBootstrap.storage == null) {
            DBFlushBootstrap.storage = DBFlushStorage(context, "dbflush", 787)
        }
        if (DBFlushBootstrap.outputter == null) {
            DBFlushBootstrap.outputter = DbFlushOutputter(context)
        }
        dBFlushBootstrap.disposableManager.add(
            dBFlushBootstrap.bus.observe(FlushTriggerEvent::class.java)
                .subscribe(FlushEventConsumer(dBFlushBootstrap, 0), Functions.d, Functions.b, Functions.c)
        )
        dBFlushBootstrap.start()
    }

    private fun initJsonValidator() {
        LogForest.forest.log("Json Validator is disabled for Production Release.")
    }

    private fun initIssueAssistModuleComponentsUnderPermission(z: Boolean) {
        if (PermissionUtil().hasPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) && z
        ) {
            val issueAssistHelper = issueAssistHelper!!
            synchronized(issueAssistHelper) {
                // set up the issue assist module only once
                if (!IssueAssistHelper.started) {
                    IssueAssistHelper.started = true
                    val issueAssistModule = IssueAssistModule()
                    issueAssistHelper.issueAssistModule = issueAssistModule
                    issueAssistHelper.modules = arrayOf(ModuleWrapper(issueAssistModule))
                    val dispatcher = ServiceActionDispatcher(
                        issueAssistHelper.context,
                        IssueAssistServiceAction::class.java,
                        1,
                        ServiceActionDispatcher.defaultConfig()
                    )
                    val action = IssueAssistServiceAction.INITIALIZATION
                    val initializationHandler = issueAssistHelper.initializationHandler
                    dispatcher.handlers.put(action, initializationHandler)
                    issueAssistHelper.dispatcher = dispatcher
                }
            }
        } else {
            // Runs when the permission is missing or diagnostics are off, so turning the toggle
            // off stops issue assist here.
            issueAssistHelper!!.stop()
        }
    }

    private fun initTriggerScheduler() {
        val timeManipulation = TimeManipulation()
        val alarmTriggerOrmDbHelper = OrmDbHelperBase.getInstance(
            context, AlarmTriggerOrmDbHelper::class.java
        )
        val alarmTriggersStorage = AlarmTriggersStorage(timeManipulation, alarmTriggerOrmDbHelper)
        val alarmTriggerSchedulerHelper =
            AlarmTriggerScheduler(context, alarmTriggersStorage, a0_2.e)
        componentsFramework.register(alarmTriggerSchedulerHelper, false, true)
    }

    private fun registerDSDKEvent() {
        disposableManager!!.add(
            diagnosticsBus!!.observe(DiagnosticSdkStateEvent::class.java).subscribeOn(WorkSchedulers.background).subscribe(
                { event: Any? ->
                    if ((event as DiagnosticSdkStateEvent).state.ordinal == 0) {
                        val dcfComponent = dcfComponent
                        if (dcfComponent != null && dcfComponent.state === Component.State.STARTED) {
                            dcfComponent.stop()
                        }
                        val devLog = devLog!!
                        DevLog.instance = null
                        // remove the devLog tree from the planted log trees
                        val tree = devLog.tree
                        if (tree != null) {
                            val trees = LogForest.trees
                            synchronized(trees) {
                                // Removing a tree that is not planted throws, and because the
                                // error consumer ignores errors, the observables below are then
                                // not disposed.
                                if (!trees.remove(tree)) {
                                    throw IllegalArgumentException("Cannot uproot tree which is not planted: $tree")
                                }
                                // The array snapshot is rebuilt inside the same lock, so readers
                                // of treeArray never see a tree that was removed.
                                LogForest.treeArray = trees.toTypedArray()
                            }
                        }
                        disposeAllObservables()
                    }
                },
                EventErrorConsumer(),
                Functions.b, Functions.c
            )
        )
    }

    private fun registerDSDKStateEvent() {
        val disposableManager = disposableManager!!
        val toggleEvents = diagnosticsBus!!.observe(DiagnosticToggleEvent::class.java)
        // Toggle events are delivered on a dedicated handler thread, so registering and
        // unregistering receivers does not run on the thread that posts the event.
        val looper = NamedThreads.startHandlerThread("CoverageSDK").looper
        val mainThread = MainSchedulers.mainThread
        Objects.requireNonNull(looper, "looper == null")
        disposableManager.add(
            toggleEvents.observeOn(LooperScheduler(Handler(looper), false)).subscribe(
                { event: Any? ->
                    val toggleEvent = event as DiagnosticToggleEvent
                    toggleMasterBroadcast(toggleEvent.enabled)
                    initIssueAssistModuleComponentsUnderPermission(toggleEvent.enabled)
                }, Functions.d,
                Functions.b, Functions.c
            )
        )
    }

    private fun registerDcfModuleStateChangedEvent() {
        disposableManager!!.add(
            diagnosticsBus!!.observe(Framework.OnDcfModuleStateChangedEvent::class.java)
                .subscribe(
                    { event: Any? ->
                        val stateEvent = event as Framework.OnDcfModuleStateChangedEvent
                        val dcfModuleStateChecker = dcfModuleStateChecker!!
                        synchronized(dcfModuleStateChecker) {
                            Objects.toString(stateEvent)
                            dcfModuleStateChecker.moduleStates.put(stateEvent.module, stateEvent.state)
                        }
                    },
                    ModuleStateErrorConsumer(),
                    Functions.b,
                    Functions.c
                )
        )
    }

    private fun registerMasterBroadcast() {
        val masterReceiver = masterReceiver!!
        // The registered flag prevents registering twice. All seven filters use the same receiver,
        // so the single unregisterReceiver call in unregisterMasterBroadcast removes all of them.
        if (!masterReceiver.registered) {
            val filter = IntentFilter()
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED")
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED")
            masterReceiver.context.registerReceiver(masterReceiver, filter)
            val filter1 = IntentFilter()
            filter1.addAction("diagandroid.app.ApplicationState")
            filter1.addAction("diagandroid.phone.detailedCallState")
            filter1.addAction("diagandroid.data.PDPContextState")
            masterReceiver.context.registerReceiver(masterReceiver, filter1)
            val filter2 = IntentFilter()
            filter2.addAction("android.intent.action.PACKAGE_ADDED")
            filter2.addAction("android.intent.action.PACKAGE_REMOVED")
            filter2.addAction("android.intent.action.PACKAGE_REPLACED")
            filter2.addAction("android.intent.action.PACKAGE_CHANGED")
            // Package broadcasts only match intents that carry a package: data URI, so this data
            // scheme is needed for them to arrive.
            filter2.addDataScheme("package")
            masterReceiver.context.registerReceiver(masterReceiver, filter2)
            val filter3 = IntentFilter()
            filter3.addAction("android.intent.action.USER_PRESENT")
            masterReceiver.context.registerReceiver(masterReceiver, filter3)
            val filter4 = IntentFilter()
            filter4.addAction("android.intent.action.ACTION_SHUTDOWN")
            masterReceiver.context.registerReceiver(masterReceiver, filter4)
            val filter5 = IntentFilter()
            filter5.addAction("android.intent.action.TIME_SET")
            masterReceiver.context.registerReceiver(masterReceiver, filter5)
            val filter6 = IntentFilter()
            filter6.addAction("android.intent.action.TIMEZONE_CHANGED")
            masterReceiver.context.registerReceiver(masterReceiver, filter6)
            masterReceiver.registered = true
        }
    }

    private fun registerPermissionListener() {
        permissionUtil!!.addListener(context, this, Manifest.permission.READ_PHONE_STATE)
    }

    private fun toggleMasterBroadcast(z: Boolean) {
        if (z) {
            registerMasterBroadcast()
        } else {
            unregisterMasterBroadcast()
        }
    }

    private fun unregisterPermissionListener() {
        permissionUtil!!.removeListener(this, Manifest.permission.READ_PHONE_STATE)
    }

    private fun unregisterMasterBroadcast() {
        val masterReceiver = masterReceiver!!
        if (masterReceiver.registered) {
            masterReceiver.context.unregisterReceiver(masterReceiver)
            masterReceiver.registered = false
        }
    }

    /**
     * Called for READ_PHONE_STATE. Each call repeats the component registration and scheduling,
     * because nothing here guards against a second call.
     */
    override fun onPermissionAvailable(permission: String) {
        initComponentsUnderPhonePermission()
    }

    @Deprecated("")
    private fun getDeviceHealth(): DeviceHealth? {
        if (isInitialized()) {
            return deviceHealth
        } else {
            throw IllegalStateException(
                DiagnosticSdkException(
                    context.getString(R.string.diagnostic_sdk_init_error)
                )
            )
        }
    }

    @Deprecated("")
    private fun getDraviTor(): DraviTor? {
        if (isInitialized()) return draviTor
        else throw IllegalStateException(
            DiagnosticSdkException(
                context.getString(R.string.diagnostic_sdk_init_error)
            )
        )
    }

    private fun getDiagnosticsConfig(config: String): String {
        var result = config
        try {
            // If the "config" key is missing, get throws JSONException and the whole input string
            // is returned unchanged. The same fallback applies when "diagnostics" is missing.
            val json = JSONObject(config).get(CONFIG) as JSONObject?
            if (json != null) {
                result = json.get(DIAGNOSTICS).toString()
            }
        } catch (e: JSONException) {
            e.message
        }
        return result
    }

    private fun getAnalyticsConfig(config: String): String {
        var result = config
        try {
            val json = JSONObject(config).get(ANALYTICS_COLLECTOR) as JSONObject?
            if (json != null) {
                result = json.toString()
            }
        } catch (e: JSONException) {
            e.message
        }
        return result
    }

    /**
     * Writes the raw text to recent_config/s3_config.json before checking it, so invalid input is
     * also saved. Syntactically invalid JSON is rejected with a toast. A missing or malformed
     * "features" array throws CombinedConfigurationException.
     */
    fun updateConfiguration(netConfig: String): CoverageSDK {
        // save the received config to a file
        val file_path = "recent_config" + File.separatorChar + "s3_config" + ".json"
        val fileIO = DevLogFileWriter()
        fileIO.write(netConfig, file_path, false)
        if (!IsConfigValidJSON(netConfig)) {
            Toast.makeText(context, "Config rejected", Toast.LENGTH_SHORT).show()
            return this@CoverageSDK
        }

        // collect the rep callback phone number
        val repCallBackParser = repCallBackParser!!
        val root = JsonParser.parseString(netConfig)
        try {
            val config = root.asJsonObject.get(CONFIG)
            if (config != null) {
                val repCallback = config.asJsonObject.get("rep_callback")
                if (repCallback != null) {
                    val phoneNumberElement = repCallback.asJsonObject.get("context_store_phone_number")
                    if (phoneNumberElement != null) {
                        val phoneNumber = phoneNumberElement.asString
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // The optional leading 1 lets the pattern match the number with or
                            // without a country prefix. Example: "5551234" becomes "(1?)5551234".
                            // Patterns are only added, so repeated updates can add duplicates.
                            repCallBackParser.phonePatterns.add("(1?)" + phoneNumber)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        val analyticsConfig = getAnalyticsConfig(netConfig)
        val diagConfig = getDiagnosticsConfig(netConfig)

        val featureConfigs: ArrayList<FeatureConfiguration>
        try {
            val featuresArray = JsonParser.parseString(diagConfig).asJsonObject.get("features").asJsonArray
            featureConfigs = ArrayList()
            for (i in featuresArray) {
                val o = i.asJsonObject
                val name = o.get("name").asString
                val configuration = o.get("configuration").asJsonObject
                featureConfigs.add(FeatureConfiguration(name, configuration))
            }
        } catch (e: Exception) {
            throw CombinedConfigurationException("config parsing failed", e)
        }

        // resolve the configuration dependencies
        val component = Injector.instance.component as AppComponent
        component.configStorageProvider.get()
        component.commonsStorageProvider.get()
        component.contextProvider.get()
        component.intentFactory()
        component.diagnosticPreferencesProvider.get()
        component.configRepositoryProvider.get()
        component.configParserProvider.get()
        val secondComponent = Injector.instance.component as AppComponent
        secondComponent.configStorageProvider.get()
        secondComponent.commonsStorageProvider.get()
        secondComponent.contextProvider.get()
        secondComponent.intentFactory()
        secondComponent.diagnosticPreferencesProvider.get()
        secondComponent.configRepositoryProvider.get()
        secondComponent.configParserProvider.get()
        secondComponent.connectionFactoryProvider.get()

        val diagConfigHelper = ConfigurationHelper()
        synchronized(ConfigurationHelper::class.java) {
            // Stored configurations are cleared under the class lock before saving, so a failed
            // save leaves only the features saved before it.
            ConfigurationHelper.configurations.clear()
            for (config in featureConfigs) {
                try {
                    diagConfigHelper.save(config)
                } catch (e: IOException) {
                    throw CombinedConfigurationException("couldn't save configuration for feature " + config.name, e)
                }
            }
        }
        LogForest.forest.log("combined configuration updated successfully")

        val jsonObjectPool: ConcurrentLinkedQueue<Gson> = ConcurrentLinkedQueue()
        // The queue is created right here, so poll always returns null and a new Gson is built on
        // every call.
        var gson: Gson? = jsonObjectPool.poll()
        if (gson == null) {
            val builder = GsonBuilder()
            builder.b(LocationInfo::class.java, LocationInfoUtils().adapter)
            builder.j = false
            gson = builder.create()
        }
        val jsonObject: JsonElement?
        jsonObject = try {
            gson.fromJson(analyticsConfig, JsonElement::class.java)
        } finally {
            jsonObjectPool.add(gson)
        }

        val analyticsJson = jsonObject

        val eventCollector: EventCollector? = getEventCollector()
        eventCollector?.let {
            it.setConfiguraion(analyticsJson)
            setEventCollector(it)
        }

        // Posting the flush trigger after the collector update makes the flush run with the new
        // configuration.
        FlushTriggerEvent().post()

        return this@CoverageSDK
    }

    fun destroy() {
        // The flag is cleared first, so a later init() runs the full setup again. The destroy
        // event is pushed straight onto the bus subject, and its handler stops components and
        // disposes the subscriptions.
        setInitialized(false)

        unregisterPermissionListener()
        issueAssistHelper!!.stop()
        unregisterMasterBroadcast()

        val event = DiagnosticSdkStateEvent()
        event.state = DiagnosticSdkStateEvent.STATE.DESTROY
        event.bus.subject.onNext(event)

        val cleanupRegistry = CleanupRegistry.getInstance()
        // The active flag keeps cleanup to a single run until something sets it again. The map is
        // cleared after every cleanable has run.
        if (cleanupRegistry.active) {
            cleanupRegistry.active = false
            for (cleanable in cleanupRegistry.cleanables.values) {
                cleanable.javaClass.toString()
                cleanable.cleanUp()
            }
            cleanupRegistry.cleanables.clear()
        }
    }

    private fun validateConfiguration(rawConfig: String): Boolean {
        if (jsonValidator == null) initJsonValidator()
        var isValid = false
        try {
            isValid = jsonValidator!!.validate(rawConfig)
            if (!isValid) {
                val jsonValidator = jsonValidator!!
                val errors = jsonValidator.errors
                LogForest.forest.log(
                    "the given rawConfig is invalid. errors: %s",
                    if (errors != null && errors.size > 0) jsonValidator.errors.toString() else "the given raw config is invalid."
                )
            } else {
                LogForest.forest.log("the given rawConfig is valid.")
            }
        } catch (e: Exception) {
        }
        return isValid
    }

    /**
     * Checks syntax only; any well-formed JSON, including a bare number, passes.
     */
    private fun IsConfigValidJSON(rawConfig: String): Boolean {
        try {
            com.google.gson.JsonParser.parseString(rawConfig)
            return true
        } catch (e: com.google.gson.JsonSyntaxException) {
            return false
        }
    }


    companion object {
        private const val ANALYTICS_COLLECTOR = "analytics_collector"
        private const val CONFIG = "config"
        private const val DIAGNOSTICS = "diagnostics"
        /**
         * This state is shared by every instance in the process and is not volatile. init() writes
         * it only under syncLock.
         */
        private var initialized = false

        @JvmField
        val syncLock = Any()

        @JvmStatic
        fun isInitialized(): Boolean {
            return initialized
        }

        private fun setInitialized(initialized: Boolean) {
            CoverageSDK.initialized = initialized
        }
    }

    init {
        this.context = context.applicationContext
        createInjection()
    }


}
