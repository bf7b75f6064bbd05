/*
 * Stores module parameters in a shared cache and files events in the framework's trigger, start
 * and stop maps, always for one fixed module. Each register call puts a fresh map of parameter
 * values under the module's id. The send methods register each entry before recording its event,
 * then add the module as a trigger for that event. Some of them also list the event as processed
 * or queued.
 */
package app.datacollection;

import android.content.Intent;
import android.text.TextUtils;

import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;

import diagnostics.StatusHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ModuleEventSender implements ModuleRegistration {
    public final ModuleId moduleId;
    public final Framework framework;
    public final StatusHelper.CacheHolder store;

    public ModuleEventSender(Framework framework, ModuleId moduleId, StatusHelper.CacheHolder store) {
        this.framework = framework;
        this.moduleId = moduleId;
        this.store = store;
    }

    /**
     * Sends event.
     *
     * @param event event to send
     */
    public void sendEvent(Event event) {
        // Links this module to the event in eventTriggers and records the event as processed;
        // sendTimeout does only the first step.
        framework.addModuleToEvent(framework.eventTriggers, event, moduleId);
        framework.processedEvents.add(event);
    }

    /**
     * Sends timeout event.
     *
     * @param timeout Timeout-enum instance
     */
    public void sendTimeout(Timeout timeout) {
        Event event = new Event(timeout);
        framework.addModuleToEvent(framework.eventTriggers, event, moduleId);
    }

    /**
     * Sends collection of intents.
     *
     * @param modules "collection of action strings (i.e. Intent.action)"
     */
    public void sendIntents(Collection<String> modules) {
        for (String ids : modules) {
            // A null action throws NullPointerException before anything is registered. With a null
            // value and null extras the entry is neither enabled nor active, so register stores an
            // empty map.
            register(new EventEntry(Objects.requireNonNull(ids), null, null));
            sendEvent(new Event(new Intent(ids)));
        }
    }

    /**
     * Sends collection of intents with extra.
     *
     * @param modules "collection of action strings (i.e. Intent.action)"
     *                and extras (i.e. Intent.extra)
     */
    public void sendIntentExtras(Map<String, String> modules) {
        for (String ids : modules.keySet()) {
            // Both the action and its value must be non-null, and the value is also attached to
            // the event.
            register(new EventEntry(Objects.requireNonNull(ids), Objects.requireNonNull(modules.get(ids)), null));
            sendEvent(new Event(new Intent(ids), modules.get(ids)));
        }
    }

    public void sendAll(Set<ModuleInfo> modules) {
        for (ModuleInfo module : modules) {
            register(module);
            Event event;
            // For an EventEntry, getName returns its value, so an enabled entry sends that value
            // along with the intent.
            if (module.isEnabled()) {
                event = new Event(new Intent(module.getId()), module.getName());
            } else {
                event = new Event(new Intent(module.getId()));
            }
            sendEvent(event);
        }
    }

    public void removeEvent(Event event) {
        // Moves the module from the default start event to the given one. This expects startEvents
        // to already hold a set for the default start event.
        framework.startEvents.get(Framework.DEFAULT_START_EVENT).remove(moduleId);
        framework.addModuleToEvent(framework.startEvents, event, moduleId);
    }

    public void sendAndQueue(Collection<String> modules) {
        for (String ids : modules) {
            register(new EventEntry(Objects.requireNonNull(ids), null, null));
            Event event = new Event(new Intent(ids));
            framework.addModuleToEvent(framework.eventTriggers, event, moduleId);
            // The event is queued here instead of being listed as processed, unlike in
            // sendIntents.
            framework.queuedEvents.add(event);
        }
    }

    public void sendPending(Event event) {
        framework.addModuleToEvent(framework.stopEvents, event, moduleId);
    }

    @Override
    public void register(ModuleInfo module) {
        String name = module.getId();
        Map<String, List<Object>> moduleData = new HashMap<>();
        // The fresh map is stored before the parameters are validated, so a later throw leaves the
        // values copied so far in the cache.
        store.cache.put(Objects.requireNonNull(name), moduleData);
        if (module.isActive()) {
            for (Map.Entry<String, Object[]> entry : module.getParameters().entrySet()) {
                String key = entry.getKey();
                // Both null and empty keys throw IllegalArgumentException.
                if (TextUtils.isEmpty(key)) {
                    throw new IllegalArgumentException("empty key");
                }
                List<Object> values = moduleData.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    moduleData.put(key, values);
                }
                Object[] value = entry.getValue();
                // A null array leaves an empty list for its key. A null element throws; for
                // example, {"k": [1, null]} adds 1 and then throws.
                if (value != null) {
                    for (Object o : value) {
                        if (o != null) {
                            values.add(o);
                        } else {
                            throw new IllegalArgumentException("null value");
                        }
                    }
                }
            }
        }
    }
}
