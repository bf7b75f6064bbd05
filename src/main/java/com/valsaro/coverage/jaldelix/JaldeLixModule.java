/*
 * Base for location-diagnostics modules that loads the shared JaldeLix configuration and routes
 * incoming events to subclass hooks. setEvent declares the modules this one depends on and
 * subscribes to the new-configuration action, then lets the subclass add its own subscriptions and
 * listeners. Both scheduleTask and sendEvent wrap their work in a DaoCallback and hand it to the
 * event context as a ModuleInitTask, so subclass hooks run with a DaoProvider inside that task.
 * The configuration lives in a static field, so a reload by any instance is seen by every
 * subclass.
 */
package com.valsaro.coverage.jaldelix;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.DataTypeRegistrar;
import app.datacollection.EventContext;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleRegistration;
import app.datacollection.ModuleStateUpdater;
import app.datacollection.TaskExecutor;

import app.location2.LocationFacade;

import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;
import com.valsaro.coverage.frameworks.configurations.JaldeLixConfiguration;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import configuration.ConfigurationStore;

import storage.DaoKeyFactory;

import diagnostics3.DiagnosticsModuleBase;

import permissions.PermissionChecker;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public abstract class JaldeLixModule extends DiagnosticsModuleBase {
    public ConfigurationStore configurationManager;

    public LocationFacade locationFacade;
    /**
     * Starts at the default and is reassigned in scheduleTask and on each new-configuration event;
     * a load failure resets it to the default rather than keeping the last loaded value.
     */
    public static JaldeLixConfiguration configuration = JaldeLixConfiguration.DEFAULT_CONFIGURATION;

    /**
     * The configuration store and location facade come from the app component at construction, so
     * they are available before any task runs.
     */
    public JaldeLixModule(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        this.configurationManager = appComponent.createBatteryMonitor();
        this.locationFacade = appComponent.ticketProvider.get();
    }

    @Override
    public void sendEvent(final Event event, EventContext eventContext) {
        DaoCallback task = new DaoCallback() {

            @Override
            public void handle(DaoProvider daoProvider) throws SQLException {
                long start = System.currentTimeMillis();

                // A configuration change is handled before the isEnabled check, so it is applied
                // even while the module is disabled, and the early return keeps the same intent
                // from also reaching handleLocationEvent.
                if (event.isIntent() && "EL_NEW_CONFIGURATION_ACTION".equals(event.intent.getAction())) {
                    try {
                        configuration =
                                JaldeLixModule.this.configurationManager.getConfiguration(
                                        JaldeLixConfiguration.class);
                    } catch (CombinedConfigurationException e) {
                        configuration = JaldeLixConfiguration.DEFAULT_CONFIGURATION;
                    }

                    onConfigurationUpdated(daoProvider);
                    return;
                }
                // Intents go to handleLocationEvent and timeout events to handleStatusEvent; an
                // event that is neither, or any event while disabled, is dropped.
                if (isEnabled()) {
                    if (event.isIntent()) {
                        handleLocationEvent(event, daoProvider);
                    } else if (event.isTimeout()) {
                        handleStatusEvent(event, daoProvider);
                    }
                }
                long end = System.currentTimeMillis();
            }

        };

        // The event context must be a ModuleTaskRunner, or the cast on the next line throws
        // ClassCastException.
        TaskExecutor.ModuleInitTask moduleInitTask = new TaskExecutor.ModuleInitTask(task);

        ((TaskExecutor.ModuleTaskRunner) eventContext).execute(moduleInitTask, false);
    }

    @Override
    public void registerModule(ModuleId senderModuleId, EventContext eventContext) {
    }

    @Override
    public void queueRequest(ModuleId senderModuleId, DaoKeyFactory<?> daoKeyFactory,
                             EventContext eventContext) {
    }

    /**
     * Loads the configuration before calling onModuleStart, so subclasses start with the stored
     * values or the default.
     */
    @Override
    public void scheduleTask(EventContext eventContext) {
        String action = this.getModuleId().name();

        DaoCallback task = new DaoCallback() {

            @Override
            public void handle(DaoProvider daoProvider) {
                try {
                    JaldeLixModule.configuration =
                            JaldeLixModule.this.configurationManager.getConfiguration(
                                    JaldeLixConfiguration.class);
                } catch (CombinedConfigurationException e) {
                    JaldeLixModule.configuration = JaldeLixConfiguration.DEFAULT_CONFIGURATION;
                }
                onModuleStart(daoProvider);
            }

        };

        TaskExecutor.ModuleInitTask moduleInitTask = new TaskExecutor.ModuleInitTask(task);

        ((TaskExecutor.ModuleTaskRunner) eventContext).execute(moduleInitTask, false);
    }

    @Override
    public void onStop(EventContext eventContext) {
        String action = this.getModuleId().name();

    }

    @Override
    public void cancelModule(ModuleId senderModuleId, EventContext eventContext) {
    }

    public abstract void onConfigurationUpdated(DaoProvider daoProvider);

    public abstract void onModuleStart(DaoProvider daoProvider);

    public abstract void handleLocationEvent(Event event, DaoProvider daoProvider) throws SQLException;

    public abstract void handleStatusEvent(Event event, DaoProvider daoProvider) throws SQLException;

    public abstract boolean isEnabled();

    @Override
    public void setEvent(ComponentSet componentSet) {
        super.setEvent(componentSet);

        // Declares APP_IDENTIFIER and HS_REPORT_CONFIG as the modules this one depends on.
        ModuleStateUpdater readiness = componentSet.client;
        HashSet<ModuleId> dependencies = new HashSet<>();
        dependencies.add(ModuleId.APP_IDENTIFIER);
        dependencies.add(ModuleId.HS_REPORT_CONFIG);
        readiness.updateModules(dependencies);

        ModuleRegistration oper = componentSet.storage;
        List<String> actions = Collections.singletonList("EL_NEW_CONFIGURATION_ACTION");
        ModuleEventSender eventSender = (ModuleEventSender) oper;

        // Subscribes to the new-configuration action that sendEvent handles, before the subclass
        // adds its own subscriptions through the same sender.
        eventSender.sendAndQueue(actions);
        configureSubscriptions(eventSender);
        DataTypeRegistrar dataTypeRegistrar = componentSet.registrar;
        configureListeners(dataTypeRegistrar);
    }

    public abstract void configureSubscriptions(ModuleRegistration registration);

    public abstract void configureListeners(DataTypeRegistrar registrar);

    /**
     * Each subclass picks one of these through getType in the intent handler, where it selects the
     * broadcast action and fills the type extra.
     */
    public enum Type {
        VOICE,
        SCAN,
        LTE,
        NR5G
    }
}
