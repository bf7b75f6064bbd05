package com.valsaro.coverage.jaldelix.lte.logcat;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import app.component.DependencyFactory;
import broadcast.LocalBroadcasts;

/**
 * Reads the device log and, for each line that matches a registered item, sends the item's result
 * action as a local broadcast carrying the line and the item id.
 */
public class LogcatListener {
    public static final String TRIGGER_ID_EXTRA = "TRIGGER_ID_EXTRA";
    public static final String LINE_EXTRA = "LINE_EXTRA";

    /**
     * The log buffer an item is read from.
     */
    public enum Type {
        MAIN, SYSTEM, RADIO, EVENTS, CRASH
    }

    public static class LogItem {
        public final String id;
        public final String resultAction;
        public final Pattern pattern;
        public final Type type;

        public LogItem(String id, String resultAction, String regexPattern, Type type) {
            this.id = id;
            this.resultAction = resultAction;
            this.pattern = Pattern.compile(regexPattern);
            this.type = type;
        }
    }

    public final Context context;
    /**
     * Its target is the Runtime that starts the logcat process.
     */
    public final DependencyFactory factory;
    public final Map<String, LogItem> items = new ConcurrentHashMap<>();
    public volatile Process process;

    public LogcatListener(Context context, DependencyFactory factory) {
        this.context = context.getApplicationContext();
        this.factory = factory;
    }

    /**
     * An item with the same id replaces the earlier one.
     */
    public void addLogListenerItem(LogItem item) {
        LogItem old = items.put(item.id, item);
        if (old != null) {
            onEntryRemoved(old);
        }
        onEntry(item);
    }

    public void clear() {
        items.clear();
        onClear();
    }

    public boolean isActive() {
        return !items.isEmpty();
    }

    public boolean isListening() {
        return process != null;
    }

    /**
     * Starts reading the buffers the items need, from the current end of the log.
     */
    public synchronized void startListening() {
        if (isListening() || !isActive()) {
            return;
        }
        Set<Type> buffers = EnumSet.noneOf(Type.class);
        for (LogItem item : items.values()) {
            buffers.add(item.type);
        }
        List<String> command = new ArrayList<>();
        command.add("logcat");
        for (Type buffer : buffers) {
            command.add("-b");
            command.add(buffer.name().toLowerCase());
        }
        command.add("-T");
        command.add("1");
        try {
            final Process started = ((Runtime) factory.target).exec(command.toArray(new String[0]));
            process = started;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            onLine(line);
                        }
                    } catch (IOException e) {
                        if (process == started) {
                            onError();
                        }
                    } finally {
                        synchronized (LogcatListener.this) {
                            if (process == started) {
                                process = null;
                                started.destroy();
                            }
                        }
                    }
                }
            }, "LogcatListener");
            reader.setDaemon(true);
            reader.start();
            onStart();
        } catch (IOException e) {
            process = null;
            onError();
        }
    }

    public synchronized void stopListening() {
        Process running = process;
        process = null;
        if (running != null) {
            running.destroy();
            onStop();
        }
    }

    public void onLine(String line) {
        for (LogItem item : items.values()) {
            if (item.pattern.matcher(line).find()) {
                LocalBroadcasts.getInstance(context).sendBroadcast(new Intent(item.resultAction)
                        .putExtra(TRIGGER_ID_EXTRA, item.id).putExtra(LINE_EXTRA, line));
            }
        }
    }

    public void onEntry(LogItem entry) {
    }

    public void onEntryRemoved(LogItem entry) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onError() {
    }

    public void onClear() {
    }
}
