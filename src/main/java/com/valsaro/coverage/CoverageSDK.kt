/*
 * Builds and wires a diagnostics SDK. The constructor fills every collaborator field from the
 * application component, and init() runs a one-time setup guarded by a static flag and the shared
 * syncLock. That setup subscribes to SDK-state, diagnostics-toggle and module-state events on the
 * diagnostics bus, and starts logging, legacy test loading, location, flush and configuration
 * monitoring. It also registers for the phone-state permission, and each grant reported to
 * onPermissionAvailable starts the components, the app tracker service and the diagnostics job.
 * Configuration JSON goes through updateConfiguration, while destroy() clears the flag,
 * unregisters listeners and receivers, and emits a DESTROY state event.
 */
package com.valsaro.coverage

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.JobIntentService
import app.alarm.AlarmTriggerStore
import app.component.AppComponent
import app.component.AppComponentHolder
import app.components.ComponentRegistry
import app.datacollection.DataCollectionService
import app.datacollection.ModuleStateRegistry
import app.diagnostics.DiagnosticsComponent
import app.diagnostics.DiagnosticsPreferences
import app.diagnostics3.TypedEventBus
import app.flush.FlushJobScheduler
import app.receiver.ReceiverComponent
import debugconsole.DebugConsoleManager
import dravitor.InitHelper
import toggle.CleanupRegistry
import app.flush.FlushManager
import app.location.LocationDependencies
import app.location.LocationStarter
import app.receiver.DiagnosticBroadcastReceiver
import app.resources.StringResourceIds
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
import com.valsaro.coverage.frameworks.base.events.DiagnosticToggleEvent
import diagnostics5.DiagnosticStateChangedEvent
import permissions.PermissionCheckerComponent
import com.valsaro.coverage.frameworks.base.events.LocationToggleEvent
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException
import com.valsaro.coverage.frameworks.components.Component
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration
import com.valsaro.coverage.frameworks.datacollection.Framework
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil
import com.valsaro.coverage.frameworks.tmocommons.system.settings.BluetoothState
import com.valsaro.coverage.frameworks.tmocommons.utils.LocationInfoUtils
import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerOrmDbHelper
import com.valsaro.coverage.issueassist.base.service.IssueAssistServiceAction
import com.valsaro.pr.eventcollector.EventCollector
import configuration.ConfigEntry
import configuration.ConfigurationEvent
import configuration.ConfigurationStore
import issueassist.IssueAssistCore
import devlog.DevLog
import devlog.DevLogFileWriter
import app.diagnostics3.DiagnosticsJobService
import diagnostics.BackgroundDiagnosticsConfiguration
import diagnostics2.SenderFactory
import diagnostics4.DiagnosticsBootstrap
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import app.diagnostics3.TestResultsLoader
import logging.Logger2
import optin.OptInState
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers

/**
 * Implements the permission listener so it can register itself for READ_PHONE_STATE. It must be
 * constructed before init(), because the constructor fills the fields that every setup step
 * dereferences with !!.
 */
class CoverageSDK(context: Context) : PermissionUtil.PermissionListener {

    /**
     * Takes the trigger scheduler, permission checker, data collection and debug console
     * components. It is lateinit and set only in createInjection.
     */
    lateinit var componentsFramework: ComponentRegistry
    var permissionUtil: PermissionUtil? = null
    /**
     * Holds the event collector that getEventCollector and setEventCollector read and write.
     */
    lateinit var connectionFactory: SenderFactory
    /**
     * Set by createInjection and null-asserted in setIxdaVanFlags, so that method fails if
     * injection left it null.
     */
    @JvmField
    var optInStatus: OptInStatus? = null
    var diagnosticsTestsStorage: DiagnosticsTestsStorage? = null
    /**
     * Maps each module id to its latest state. The module-state subscription writes it under a
     * lock on this object.
     */
    var dcfModuleStateChecker: ModuleStateRegistry? = null
    lateinit var diagnosticPreferences: DiagnosticsPreferences
    var dcfComponent: DataCollectionService? = null
    var diagnosticsCore: DiagnosticsComponent? = null
    @JvmField
    var deviceHealth: DiagnosticsBootstrap? = null
    var diagnosticsBus: TypedEventBus? = null
    lateinit var context: Context
    var devLog: DevLog? = null
    var backgroundLocationManager: LocationDependencies? = null
    /**
     * Its registered flag keeps registering and unregistering from repeating.
     */
    var masterReceiver: DiagnosticBroadcastReceiver? = null
    private var draviTor: InitHelper? = null
    private var mCoverageConfigurationManager: CoverageConfigurationManager? = null

    /**
     * Looked up on each access from the holder for the stored context, so context must be assigned
     * before the first read.
     */
    private val component: AppComponent
        get() = AppComponentHolder.getInstance(context).component as AppComponent

    /**
     * Container for the Rx subscriptions made during setup, taken from the component's result
     * provider on each read.
     */
    private val disposableManager
        get() = component.resultProvider.get()

    fun getEventCollector(): EventCollector? {
        return connectionFactory.eventCollector
    }

    /**
     * Returns this for chaining. updateConfiguration passes the collector back through here after
     * configuring it.
     */
    fun setEventCollector(connection: EventCollector?): CoverageSDK {
        connectionFactory.eventCollector = connection
        return this@CoverageSDK
    }

    /**
     * Falls back to 0 when no level has been stored.
     */
    fun getApiLogLevel(): Int {
        return diagnosticPreferences.preferences.getInt("API_LOG_LEVEL", 0)
    }

    /**
     * The put and apply share one editor, so both run under a lock on the preferences object to
     * keep them from interleaving with other writes that take the same lock.
     */
    fun setDeviceIMEI(deviceIMEI: String?): CoverageSDK {
        val diagnosticPreferences = diagnosticPreferences
        synchronized(diagnosticPreferences) {
            Logger2.log.log("Preference updated for: %s to %s", "KEY_SET_DEVICE_IMEI", deviceIMEI)
            diagnosticPreferences.editor.putString("KEY_SET_DEVICE_IMEI", deviceIMEI)
            diagnosticPreferences.editor.apply()
        }
        return this@CoverageSDK
    }

    fun setMsisdn(msisdn: String?): CoverageSDK {
        val diagnosticPreferences = diagnosticPreferences
        synchronized(diagnosticPreferences) {
            Logger2.log.log("Preference updated for: %s to %s", "KEY_SET_MSISDN_NUMBER", msisdn)
            diagnosticPreferences.editor.putString("KEY_SET_MSISDN_NUMBER", msisdn)
            diagnosticPreferences.editor.apply()
        }
        return this@CoverageSDK
    }

    /**
     * Reads from a new OptInStatus rather than the injected field, so the result does not depend
     * on injection or init.
     */
    fun getOptInStatus(): OptInState {
        return OptInStatus().optInStatus
    }

    /**
     * A null argument changes nothing and still returns this. Otherwise the three flags are set
     * and submitted first, and only then are the diagnostics and location toggle events published
     * with the new values.
     */
    fun setIxdaVanFlags(ixdaVanReasonCodes: OptInState?): CoverageSDK {
        return ixdaVanReasonCodes?.let {
            optInStatus!!.setLocationAllowed(it.isLocationAllowed)
            optInStatus!!.setSpecialOffersAllowed(it.isSpecialOffersAllowed)
            optInStatus!!.setDiagnosticAllowedState(it.isDiagnosticsAllowed)
            optInStatus!!.submit()
            DiagnosticToggleEvent(it.isDiagnosticsAllowed).publish()
            LocationToggleEvent(it.isLocationAllowed).publish()
            this@CoverageSDK
        } ?: this@CoverageSDK
    }

    fun init(): CoverageSDK {
        // Without a looper on the calling thread, init runs on a looper thread of its own, which
        // keeps running for the handlers made during init; init() returns once the setup is done.
        if (Looper.myLooper() == null) {
            val setupThread = HandlerThread("CoverageSDK-init")
            setupThread.start()
            val done = CountDownLatch(1)
            // Written on the setup thread and read after await. The latch's countDown before await
            // makes that write visible here.
            var failure: Throwable? = null
            Handler(setupThread.looper).post {
                try {
                    // syncLock serialises setup with any other code holding the same lock, and
                    // initDSDK is also synchronized on this instance.
                    synchronized(syncLock) { initDSDK() }
                } catch (t: Throwable) {
                    failure = t
                } finally {
                    done.countDown()
                }
            }
            // Blocks the caller until the posted setup ends. A failure on the setup thread is
            // rethrown on the calling thread.
            done.await()
            failure?.let { throw it }
        } else {
            // A thread that already has a looper, such as the main thread, runs setup directly.
            synchronized(syncLock) { initDSDK() }
        }
        return this
    }

    /**
     * Called once from the constructor, so every field is filled before init() runs.
     * ModuleStateRegistry and DevLog are created here directly, and every other field comes from a
     * component provider.
     */
    private fun createInjection() {
        val components = component
        diagnosticsCore = components.engineProvider.get()
        diagnosticsTestsStorage = components.diagnosticsStorageProvider.get()
        deviceHealth = components.collectorProvider.get()
        componentsFramework = components.notifierProvider.get()
        dcfComponent = components.timerProvider.get()
        optInStatus = components.optInStatusProvider.get()
        connectionFactory = components.telephonyProvider.get()
        diagnosticsBus = components.configStoreProvider.get()
        dcfModuleStateChecker = ModuleStateRegistry()
        diagnosticPreferences = components.stateProvider.get()
        devLog = DevLog(context)
        backgroundLocationManager = components.connectorProvider.get()
        masterReceiver = components.dispatcherProvider.get()
        permissionUtil = components.permissionUtilProvider.get()
        draviTor = components.sessionStoreProvider.get()
    }

    private fun disposeAllObservables() {
        // Clearing disposes every subscription but keeps the shared container usable, so
        // subscriptions added after a later init() are not disposed at once.
        disposableManager.clear()
    }

    /**
     * The setup block runs only while the static flag is false, and it sets the flag first so a
     * nested or later call skips it. The APP_ENTERED broadcast and the permission re-check below
     * run on every call, even after setup has already run.
     */
    @Synchronized
    private fun initDSDK(): CoverageSDK {
        println("--->Is CoverageSDK isInitialized ? - " + isInitialized())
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
            // The loader runs on the storage's executor, so init does not wait for the legacy
            // tests to load.
            synchronized(diagnosticsTestsStorage) {
                Logger2.log.log("Trying to load legacy tests.")
                diagnosticsTestsStorage.executor.submit(TestResultsLoader(diagnosticsTestsStorage, 0))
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
            toggleMasterBroadcast(diagnosticPreferences.isDiagnosticsAccepted())

            // start DB flush
            initDBFlush()

            // init configuration monitoring
            initConfigurationManager()
        }
        // Sent on every init call, including calls where setup was skipped.
        val intent = Intent("com.valsaro.diagnosticsdk.APP_ENTERED")
        LocalBroadcasts.getInstance(context).sendBroadcast(intent)

        val permissionUtil = permissionUtil!!
        // Checking every permission that has waiting listeners notifies those already granted.
        val awaited = synchronized(permissionUtil.pendingRequests) { ArrayList(permissionUtil.pendingRequests.keys) }
        for (permission in awaited) {
            permissionUtil.checkPermission(context, permission)
        }

        return this
    }

    /**
     * The request provider's get() is called only for its effect, and its result is discarded.
     */
    private fun initCommonsModule() {
        component.requestProvider.get()
        component.softwareVersionUtilProvider.get().initialize(Dispatchers.IO, ReceiverComponent())
    }

    /**
     * Does nothing when no location manager was injected. Later location toggle events each run a
     * LocationStarter, and one more starts now on its own thread with the current opt-in flag, so
     * init does not wait for it.
     */
    private fun initCIQModules() {
        val backgroundLocationManager = backgroundLocationManager ?: return
        backgroundLocationManager.consentProvider.add(
            backgroundLocationManager.settingsProvider.ofType(LocationToggleEvent::class.java)
                .subscribe(
                    { event -> LocationStarter(backgroundLocationManager, event.enabled).run() },
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                )
        )
        val locationAllowed = backgroundLocationManager.optInStatus.isLocationAllowed
        Thread(
            LocationStarter(backgroundLocationManager, locationAllowed),
            LocationDependencies::class.java.simpleName + "-BackgroundLocationManager"
        ).start()
    }

    /**
     * Runs on each permission grant, and each run creates and registers new trigger scheduler,
     * permission checker and debug console instances.
     */
    private fun initComponents() {
        initTriggerScheduler()
        componentsFramework.registerComponent(PermissionCheckerComponent(context), false, true)
        componentsFramework.registerComponent(dcfComponent!!, false, true)
        val debugConsoleManager = DebugConsoleManager(context)
        componentsFramework.registerComponent(debugConsoleManager, false, true)
    }

    /**
     * Reached from onPermissionAvailable. It needs diagnosticsCore to have been injected, or the
     * !! below throws.
     */
    private fun initComponentsUnderPhonePermission() {
        // start all components scheduled operations
        initComponents()
        val diagnosticsCore = diagnosticsCore!!
        // start the app tracker service
        val intent = diagnosticsCore.networkProvider.createIntent(ServiceAction.INITIALIZE_APP_TRACKER)
        component.serviceStarter().start(intent, TaskServiceQueue::class.java)
        component.listenerProvider.get().start()
        // reset the last bluetooth connection time when unset, in the future or currently connected
        val btPreferences = diagnosticPreferences
        val coreContext = diagnosticsCore.context
        val currentTimeMillis = System.currentTimeMillis()
        // For example, a stored 0, a stored time later than now, or a connected device each
        // overwrite last_bt_con with now. A past time with nothing connected is kept.
        if (btPreferences.preferences.getLong("last_bt_con", 0L) == 0L
            || (btPreferences.preferences.getLong("last_bt_con", 0L) > currentTimeMillis
                    || BluetoothState.isConnected(coreContext))
        ) {
            val preferences = btPreferences
            preferences.editor.putLong("last_bt_con", currentTimeMillis)
            preferences.editor.apply()
        }
        // reschedule the diagnostics job when its interval changed
        val policy = DeviceDiagnosticConfiguration().newInstance().backgroundDiagnosticsConfiguration
        // Uses the policy's interval, or DEFAULT_INTERVAL_HOURS in milliseconds when no policy is
        // configured.
        val interval = policy?.intervalMillis() ?: TimeUnit.HOURS.toMillis(BackgroundDiagnosticsConfiguration.DEFAULT_INTERVAL_HOURS)
        val jobManager = component.cacheProvider.get()
        // Holding the job manager lock keeps the pending-job check and the cancel and reschedule
        // together as one step.
        synchronized(jobManager) {
            val jobId = jobManager.idGenerator.idFor(DiagnosticsJobService::class.java)
            val info: JobInfo? = jobManager.jobScheduler.getPendingJob(jobId)
            if (info != null) {
                // A pending job is replaced only when its latency differs from the interval and
                // the policy is enabled. For example, a pending latency of 6h with an enabled 12h
                // policy is cancelled and rescheduled at 12h, while a disabled or missing policy
                // leaves it as is.
                if (info.minLatencyMillis != interval && policy?.isEnabled == true) {
                    jobManager.cancelJob(jobId)
                    jobManager.schedule(interval, DiagnosticsJobService::class.java, false, 900000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL, null)
                }
            } else {
                // With no pending job, one is scheduled whether or not the policy is enabled.
                jobManager.schedule(interval, DiagnosticsJobService::class.java, false, 900000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL, null)
            }
        }
        // Starts or stops issue assist from the stored diagnostics consent.
        initIssueAssistModuleComponentsUnderPermission(diagnosticPreferences.isDiagnosticsAccepted())
    }

    /**
     * When the default configuration response carries a payload, it goes to updateConfiguration.
     * Errors are reduced to their message and dropped.
     */
    private fun initConfigurationManager() {
        mCoverageConfigurationManager = CoverageConfigurationManager(context.applicationContext)
        mCoverageConfigurationManager!!.defaultConfiguration.subscribe(
            { response: ConfigurationNetworkResponse ->
                response.httpResponseCode
                response.payload?.let { updateConfiguration(it) }
            },
            { e: Throwable -> e.localizedMessage },
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        )
    }

    /**
     * The storage and job scheduler are static on FlushManager and are created only when unset, so
     * repeated setups reuse them. Every ConfigurationEvent recomputes the flush state, and it is
     * computed once right away.
     */
    private fun initDBFlush() {
        val flushManager = FlushManager(context)
        if (FlushManager.storage == null) {
            FlushManager.storage = DBFlushStorage(context, "dbflush", 787)
        }
        if (FlushManager.jobConfig == null) {
            FlushManager.jobConfig = FlushJobScheduler(context)
        }
        flushManager.configProvider.add(
            flushManager.eventBus.ofType(ConfigurationEvent::class.java)
                .subscribe({ flushManager.updateFlushState() }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        )
        flushManager.updateFlushState()
    }

    /**
     * Only logs. No validation happens here.
     */
    private fun initJsonValidator() {
        Logger2.log.log("Json Validator is disabled for Production Release.")
    }

    /**
     * Issue assist runs only when READ_PHONE_STATE is granted and z is true, and it is stopped
     * otherwise. This lets every toggle event call it to set the matching state.
     */
    private fun initIssueAssistModuleComponentsUnderPermission(z: Boolean) {
        if (PermissionUtil().checkPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) && z
        ) {
            IssueAssistCore.getInstance(context).start()
        } else {
            IssueAssistCore.getInstance(context).stop()
        }
    }

    /**
     * Builds the alarm trigger store on the shared ORM helper and registers the scheduler as a
     * component. The store and the scheduler each get a clock from the clock provider.
     */
    private fun initTriggerScheduler() {
        val alarmTriggerOrmDbHelper = OrmDbHelperBase.getInstance(
            context, AlarmTriggerOrmDbHelper::class.java
        )
        val alarmTriggersStorage = AlarmTriggerStore(component.clockProvider.get(), alarmTriggerOrmDbHelper)
        val alarmTriggerSchedulerHelper =
            AlarmTriggerScheduler(context, alarmTriggersStorage, component.clockProvider.get())
        componentsFramework.registerComponent(alarmTriggerSchedulerHelper, false, true)
    }

    /**
     * Subscribed on the IO scheduler and reacts only to a state whose ordinal is 0. It stops the
     * data collection component if started, clears the DevLog instance, removes its log tree, then
     * clears the subscriptions.
     */
    private fun registerDSDKEvent() {
        disposableManager.add(
            diagnosticsBus!!.ofType(DiagnosticSdkStateEvent::class.java).subscribeOn(Schedulers.io()).subscribe(
                { event: Any? ->
                    if ((event as DiagnosticSdkStateEvent).state.ordinal == 0) {
                        val dcfComponent = dcfComponent
                        if (dcfComponent != null && dcfComponent.state === Component.State.STARTED) {
                            dcfComponent.stop()
                        }
                        val devLog = devLog!!
                        DevLog.instance = null
                        // remove the devLog tree from the planted log trees
                        // Uprooting a tree that is not planted throws, and because the error
                        // consumer ignores errors, the observables below are then not disposed.
                        devLog.tree?.let { Timber.uproot(it) }
                        disposeAllObservables()
                    }
                },
                EventErrorConsumer(),
                Functions.EMPTY_ACTION, Functions.emptyConsumer()
            )
        )
    }

    /**
     * Toggle events are handled one at a time on a new handler thread. Receiver changes, the
     * state-change event and the issue assist start or stop therefore run in that order, never
     * concurrently with each other on this path.
     */
    private fun registerDSDKStateEvent() {
        val disposableManager = disposableManager!!
        val toggleEvents = diagnosticsBus!!.ofType(DiagnosticToggleEvent::class.java)
        val thread = HandlerThread("CoverageSDK")
        thread.start()
        val handler = Handler(thread.looper)
        disposableManager.add(
            toggleEvents.observeOn(Schedulers.from(Executor { handler.post(it) })).subscribe(
                { toggleEvent ->
                    toggleMasterBroadcast(toggleEvent.enabled)
                    DiagnosticStateChangedEvent(toggleEvent.enabled).publish()
                    initIssueAssistModuleComponentsUnderPermission(toggleEvent.enabled)
                }, Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION, Functions.emptyConsumer()
            )
        )
    }

    /**
     * Keeps only the latest state for each module id, so a later event for the same id replaces
     * the earlier one.
     */
    private fun registerDcfModuleStateChangedEvent() {
        disposableManager.add(
            diagnosticsBus!!.ofType(Framework.OnDcfModuleStateChangedEvent::class.java)
                .subscribe(
                    { event: Any? ->
                        val stateEvent = event as Framework.OnDcfModuleStateChangedEvent
                        val dcfModuleStateChecker = dcfModuleStateChecker!!
                        synchronized(dcfModuleStateChecker) {
                            Objects.toString(stateEvent)
                            dcfModuleStateChecker.moduleStates.put(stateEvent.moduleId, stateEvent.state)
                        }
                    },
                    ModuleStateErrorConsumer(),
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                )
        )
    }

    /**
     * The same receiver is registered with seven filters, and the registered flag makes repeated
     * calls do nothing.
     */
    private fun registerMasterBroadcast() {
        val masterReceiver = masterReceiver!!
        if (!masterReceiver.registered) {
            val filter = IntentFilter()
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED")
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED")
            masterReceiver.context.registerReceiver(masterReceiver, filter)
            val filter1 = IntentFilter()
            filter1.addAction("diagandroid.app.ApplicationState")
            filter1.addAction("diagandroid.phone.detailedCallState")
            filter1.addAction("diagandroid.data.PDPContextState")
            // The diagandroid actions come from senders outside the app.
            masterReceiver.context.registerReceiver(masterReceiver, filter1, Context.RECEIVER_EXPORTED)
            val filter2 = IntentFilter()
            filter2.addAction("android.intent.action.PACKAGE_ADDED")
            filter2.addAction("android.intent.action.PACKAGE_REMOVED")
            filter2.addAction("android.intent.action.PACKAGE_REPLACED")
            filter2.addAction("android.intent.action.PACKAGE_CHANGED")
            // Package broadcasts carry a package: URI, so the filter needs this scheme to match
            // them.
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

    /**
     * Registers this instance as the listener, so a grant is delivered to onPermissionAvailable.
     */
    private fun registerPermissionListener() {
        permissionUtil!!.requestPermission(context, this, Manifest.permission.READ_PHONE_STATE)
    }

    private fun toggleMasterBroadcast(z: Boolean) {
        if (z) {
            registerMasterBroadcast()
        } else {
            unregisterMasterBroadcast()
        }
    }

    /**
     * Counterpart of registerPermissionListener, used by destroy().
     */
    private fun unregisterPermissionListener() {
        permissionUtil!!.removeListener(this, Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * A single unregisterReceiver call removes every filter that registerMasterBroadcast added for
     * this receiver.
     */
    private fun unregisterMasterBroadcast() {
        val masterReceiver = masterReceiver!!
        if (masterReceiver.registered) {
            masterReceiver.context.unregisterReceiver(masterReceiver)
            masterReceiver.registered = false
        }
    }

    /**
     * Ignores which permission arrived, since this instance registers only for READ_PHONE_STATE.
     * Each call repeats the whole permission-gated startup.
     */
    override fun onPermissionAvailable(permission: String) {
        initComponentsUnderPhonePermission()
    }

    /**
     * Until init has set the flag, throws IllegalStateException wrapping a DiagnosticSdkException.
     */
    @Deprecated("")
    private fun getDraviTor(): InitHelper? {
        if (isInitialized()) return draviTor
        else throw IllegalStateException(
            DiagnosticSdkException(
                context.getString(StringResourceIds.diagnostic_sdk_init_error)
            )
        )
    }

    /**
     * Same guard as getDraviTor.
     */
    @Deprecated("")
    private fun getDeviceHealth(): DiagnosticsBootstrap? {
        if (isInitialized()) {
            return deviceHealth
        } else {
            throw IllegalStateException(
                DiagnosticSdkException(
                    context.getString(StringResourceIds.diagnostic_sdk_init_error)
                )
            )
        }
    }

    /**
     * Returns config.diagnostics as a string. For example,
     * {"config":{"diagnostics":{"features":[]}}} gives {"features":[]}. When the input is not an
     * object, or config or diagnostics is missing, the JSONException is caught and the whole input
     * comes back unchanged.
     */
    private fun getDiagnosticsConfig(config: String): String {
        var result = config
        try {
            val json = JSONObject(config).get(CONFIG) as JSONObject?
            if (json != null) {
                result = json.get(DIAGNOSTICS).toString()
            }
        } catch (e: JSONException) {
            e.message
        }
        return result
    }

    /**
     * Same fallback as getDiagnosticsConfig, but it reads analytics_collector at the top level
     * rather than under config.
     */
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
     * The raw text is written to the file before validation, so even rejected input is stored as
     * the recent config.
     */
    fun updateConfiguration(netConfig: String): CoverageSDK {
        // save the received config to a file
        val file_path = "recent_config" + File.separatorChar + "s3_config" + ".json"
        val fileIO = DevLogFileWriter(context)
        fileIO.write(netConfig, file_path, false)
        // Unparseable text shows a toast and returns before the pattern list or cache is touched.
        if (!IsConfigValidJSON(netConfig)) {
            Toast.makeText(context, "Config rejected", Toast.LENGTH_SHORT).show()
            return this@CoverageSDK
        }

        // collect the rep callback phone number
        val root = JsonParser.parseString(netConfig)
        // A missing config, rep_callback or number leaves the list alone, and any error here is
        // ignored. For example, a number 2065550100 adds (1?)2065550100. Each call appends, so the
        // same number can be added more than once.
        try {
            val config = root.asJsonObject.get(CONFIG)
            if (config != null) {
                val repCallback = config.asJsonObject.get("rep_callback")
                if (repCallback != null) {
                    val phoneNumberElement = repCallback.asJsonObject.get("context_store_phone_number")
                    if (phoneNumberElement != null) {
                        val phoneNumber = phoneNumberElement.asString
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            repCallbackPhonePatterns.add("(1?)" + phoneNumber)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        val analyticsConfig = getAnalyticsConfig(netConfig)
        val diagConfig = getDiagnosticsConfig(netConfig)

        val featureConfigs: ArrayList<ConfigEntry>
        try {
            // Needs a features array whose entries each have a string name and an object
            // configuration. Any mismatch throws CombinedConfigurationException before the cache
            // is touched. That includes a missing diagnostics section, which leaves diagConfig as
            // the whole input.
            val featuresArray = JsonParser.parseString(diagConfig).asJsonObject.get("features").asJsonArray
            featureConfigs = ArrayList()
            for (i in featuresArray) {
                val o = i.asJsonObject
                val name = o.get("name").asString
                val configuration = o.get("configuration").asJsonObject
                featureConfigs.add(ConfigEntry(name, configuration))
            }
        } catch (e: Exception) {
            throw CombinedConfigurationException("config parsing failed", e)
        }

        val configStore = component.createBatteryMonitor()
        synchronized(ConfigurationStore::class.java) {
            // Cached configurations are cleared under the class lock before saving, so a failed
            // save leaves only the features saved before it.
            ConfigurationStore.cache.clear()
            for (config in featureConfigs) {
                try {
                    configStore.writeCacheFile(config)
                } catch (e: IOException) {
                    throw CombinedConfigurationException("couldn't save configuration for feature " + config.name, e)
                }
            }
        }
        Logger2.log.log("combined configuration updated successfully")

        val jsonObjectPool: ConcurrentLinkedQueue<Gson> = ConcurrentLinkedQueue()
        var gson: Gson? = jsonObjectPool.poll()
        if (gson == null) {
            val builder = GsonBuilder()
            builder.registerTypeAdapter(LocationInfo::class.java, LocationInfoUtils().adapter)
            builder.disableHtmlEscaping()
            gson = builder.create()
        }
        val jsonObject: JsonElement?
        jsonObject = try {
            // Parses either the analytics_collector object or, when that was missing, the whole
            // input, which has already passed validation.
            gson.fromJson(analyticsConfig, JsonElement::class.java)
        } finally {
            jsonObjectPool.add(gson)
        }

        val analyticsJson = jsonObject

        val eventCollector: EventCollector? = getEventCollector()
        // Without an event collector, the analytics section is parsed but not applied.
        eventCollector?.let {
            it.setConfiguraion(analyticsJson)
            setEventCollector(it)
        }

        // Posted after the collector update, so the flush and every other configuration reader
        // reload with the new configuration.
        ConfigurationEvent().publish()

        return this@CoverageSDK
    }

    /**
     * Clears the flag first, so a following init() runs the full setup again.
     */
    fun destroy() {
        setInitialized(false)

        unregisterPermissionListener()
        IssueAssistCore.getInstance(context).stop()
        unregisterMasterBroadcast()

        val event = DiagnosticSdkStateEvent()
        event.state = DiagnosticSdkStateEvent.STATE.DESTROY
        // The DESTROY event is pushed straight into its holder's subject rather than through
        // publish().
        event.stateHolder.subject.onNext(event)

        val cleanupRegistry = CleanupRegistry.getInstance()
        // The active flag makes cleanup run only once. Every registered cleanable is cleaned, then
        // the map is emptied.
        if (cleanupRegistry.active) {
            cleanupRegistry.active = false
            for (cleanable in cleanupRegistry.cleanables.values) {
                cleanable.javaClass.toString()
                cleanable.cleanUp()
            }
            cleanupRegistry.cleanables.clear()
        }

    }

    /**
     * Only a JsonSyntaxException counts as invalid, and the parsed tree is discarded.
     */
    private fun IsConfigValidJSON(rawConfig: String): Boolean {
        try {
            com.google.gson.JsonParser.parseString(rawConfig)
            return true
        } catch (e: com.google.gson.JsonSyntaxException) {
            return false
        }
    }


    /**
     * initialized and the rep callback patterns are static, so every CoverageSDK instance in the
     * process shares them.
     */
    companion object {
        private const val ANALYTICS_COLLECTOR = "analytics_collector"
        private const val CONFIG = "config"
        private const val DIAGNOSTICS = "diagnostics"
        private var initialized = false

        /** Phone numbers of the rep callback from the configuration, as patterns with an optional leading 1. */
        @JvmField
        val repCallbackPhonePatterns: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

        /**
         * Held by init() around initDSDK, on both the direct path and the looper-thread path.
         */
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

    /**
     * Stores the application context, which the component getter needs, before injection reads the
     * component.
     */
    init {
        this.context = context.applicationContext
        createInjection()
    }


}
