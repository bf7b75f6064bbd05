/*
 * Combines three unrelated roles, each chosen by a constructor. The first is an slf4j-style logger
 * that turns every call into a LogEvent and appends it to a queue. The second holds a help
 * screen's root layout, progress bar and web view. The third is an instance registry that maps
 * index keys to instance factories. All roles share the three Object fields and cast them on use,
 * so enqueue works only on an object built by the first constructor, and register and the save
 * methods only on one built by the third.
 */
package app.help;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valsaro.popsigning.ContextUtils;

import app.diagnostics.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;

import kotlin.NoWhenBranchMatchedException;
import kotlin.reflect.KClass;

import logging.Logger2;
import logging.LogEvent;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.instance.c_2;
import org.koin.core.scope.Scope;
import org.slf4j.Marker;
import org.slf4j.event.Level;

// The fields hold different objects depending on which constructor was used.
public class KoinLogger implements Logger2 {
    /**
     * Holds a Queue of LogEvents in the logging role, a WebView in the view role and a Scope in
     * the registry role.
     */
    public Object queue;
    public Object backend;
    public Object store;

    /**
     * In the logging role, store takes the backend's a field, and getName later casts that field
     * to String.
     */
    public KoinLogger(final org.slf4j.helpers.a_2 backend, Queue queue) {
        this.backend = backend;
        this.store = backend.a;
        this.queue = queue;
    }

    public KoinLogger(RelativeLayout rootView, ProgressBar progressBar, WebView webView) {
        this.store = rootView;
        this.backend = progressBar;
        this.queue = webView;
    }

    /**
     * In the registry role, store starts as an empty HashMap from index key to factory, which
     * register fills.
     */
    public KoinLogger(org.koin.core.a_2 koin, Scope scope) {
        this.backend = koin;
        this.queue = scope;
        this.store = new HashMap<>();
    }

    /**
     * Every level method below goes through here, so enqueue alone decides how an event is built.
     */
    public void log(Level level, String msg, Object[] args, Throwable throwable) {
        enqueue(level, null, msg, null, throwable);
    }

    @Override
    public void debug(String msg) {
        log(Level.TRACE, msg, null, null);
    }

    @Override
    public void error(String msg) {
        log(Level.ERROR, msg, null, null);
    }

    @Override
    public String getName() {
        return (String) this.store;
    }

    @Override
    public void info(String msg) {
        log(Level.INFO, msg, null, null);
    }

    @Override
    public void trace(String msg) {
        log(Level.TRACE, msg, null, null);
    }

    @Override
    public void warn(String msg) {
        log(Level.WARN, msg, null, null);
    }

    @Override
    public void debug(String msg, Throwable ex) {
        log(Level.DEBUG, msg, null, ex);
    }

    @Override
    public void error(String msg, Throwable ex) {
        log(Level.ERROR, msg, null, ex);
    }

    @Override
    public void info(String msg, Throwable ex) {
        log(Level.INFO, msg, null, ex);
    }

    @Override
    public void trace(String msg, Throwable ex) {
        log(Level.TRACE, msg, null, ex);
    }

    @Override
    public void warn(String msg, Throwable ex) {
        log(Level.WARN, msg, null, ex);
    }

    /**
     * All five level checks return true, so no caller skips a message because its level is off.
     */
    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    /**
     * Stamps the time and the calling thread's name when the event is enqueued, so a later
     * consumer of the queue still sees when and where it was logged. Backend must be the slf4j a_2
     * passed to the first constructor, or the cast throws ClassCastException.
     */
    public void enqueue(Level level, Marker marker, String msg, Object[] arguments, Throwable throwable) {
        LogEvent event = new LogEvent();

        event.timeStamp = System.currentTimeMillis();
        event.level = level;
        event.logger = (org.slf4j.helpers.a_2) this.backend;
        event.marker = null;
        event.message = msg;
        event.argumentArray = arguments;
        event.throwable = throwable;

        String threadName = Thread.currentThread().getName();
        event.threadName = threadName;

        ((Queue) this.queue).add(event);
    }

    /**
     * Chooses the factory from the definition's Kind: Factory gives an instance a_2, Single gives
     * a SingleInstanceFactory, and any other value throws NoWhenBranchMatchedException.
     */
    public c_2 createInstanceFactory(org.koin.core.a_2 koin, BeanDefinition beanDefinition) {
        switch (beanDefinition.f) {
            case Factory:
                return new org.koin.core.instance.a_2(koin, beanDefinition);
            case Single:
                return new SingleInstanceFactory(koin, beanDefinition);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Override is allowed when either the definition's h.b flag or the caller's flag is set. One
     * factory is built and stored under several keys. For example, registering the same definition
     * twice with both flags false throws on the second call at its main key.
     */
    public void register(BeanDefinition beanDefinition, boolean override) {
        Intrinsics.checkNotNullParameter(beanDefinition, "definition");
        boolean allowOverride;
        if (beanDefinition.h.b || override) {
            allowOverride = true;
        } else {
            allowOverride = false;
        }

        c_2 factory = createInstanceFactory((org.koin.core.a_2) this.backend, beanDefinition);
        // The main key always goes through saveMapping, so a duplicate without override throws
        // here, before any KClass in g is stored.
        saveMapping(ContextUtils.indexKey(beanDefinition.c, beanDefinition.d), factory, allowOverride);
        Iterator iterator = beanDefinition.g.iterator();

        while (iterator.hasNext()) {
            KClass clazz = (KClass) iterator.next();
            // Secondary keys never throw: without override, an existing entry is kept and the new
            // factory is skipped for that key.
            if (allowOverride) {
                saveMapping(ContextUtils.indexKey(clazz, beanDefinition.d), factory, allowOverride);
            } else {
               saveMappingIfAbsent(ContextUtils.indexKey(clazz, beanDefinition.d), factory);
            }
        }
    }

    /**
     * When override is allowed, put replaces any factory already stored under the key.
     */
    public void saveMapping(String mapping, c_2 factory, boolean allowOverride) {
        if (((HashMap) this.store).containsKey(mapping) && !allowOverride) {
            String event = "InstanceRegistry already contains index '" + mapping + "'";
            throw new IllegalStateException(event.toString());
        } else {
            ((HashMap) this.store).put(mapping, factory);

        }
    }

    public void saveMappingIfAbsent(String mapping, c_2 factory) {
        if (!((HashMap) this.store).containsKey(mapping)) {
            ((HashMap) this.store).put(mapping, factory);
        }
    }
}
