package com.valsaro.pr.analyticssdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Problems met while the current event was converted; kept until read with drain().
 */
public final class CurrentEvent {
    private static final CurrentEvent INSTANCE = new CurrentEvent();
    private final List<String> problems = new ArrayList<>();

    private CurrentEvent() {
    }

    public static CurrentEvent getInstance() {
        return INSTANCE;
    }

    public synchronized void sortEvent(String problem) {
        AnalyticsSdkLog.e(problem);
        problems.add(problem);
    }

    public synchronized List<String> drain() {
        List<String> out = new ArrayList<>(problems);
        problems.clear();
        return out;
    }
}
