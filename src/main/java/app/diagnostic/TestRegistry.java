/*
 * Builds the set of diagnostic tests for one run and creates each test object on first request.
 * The constructor fills both maps once from every DiagnosticTest value, optionally keeping only
 * quick tests; getTestInstance then reads testEntries and caches what it builds in the matching
 * TestEntry, so later calls for that test return the same object.
 */
package app.diagnostic;

import android.content.Context;

import com.valsaro.coverage.devicehealth.diagnostic.TestGroups;
import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;

import app.diagnostics4.DiagnosticRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Container class for the set of tests comprising a given diagnostic run.
 */
public final class TestRegistry {

    public final Map<DiagnosticTest, TestEntry> testEntries = new HashMap<>();
    /**
     * Holds only tests whose dependency set is non-empty, so a test absent here has no
     * dependencies.
     */
    public final Map<DiagnosticTest, Set<DiagnosticTest>> dependencies = new HashMap<>();
    public final Context context;

    public TestRegistry(final Context context, final boolean quick) {
        this.context = context;
        for(DiagnosticTest test: DiagnosticTest.values()) {
            // With quick false every test is kept; with quick true only those TestGroups marks as
            // quick.
            if (!quick || TestGroups.isQuickTest(test)) {
                testEntries.put(test, new TestEntry(test.getTestClass()));
                Set<DiagnosticTest> deps = test.getDependencies();
                if (!deps.isEmpty()) {
                    dependencies.put(test, deps);
                }
            }
        }
    }

    public synchronized DiagnosticRunner getTestInstance(DiagnosticTest test) {
        // A test dropped by the quick filter is reported as unknown here too.
        if (!testEntries.containsKey(test)) {
            throw new IllegalArgumentException("Unknown test requested " + test);
        }
        TestEntry entry = testEntries.get(test);
        // Because the method is synchronized, two threads cannot each build an object for the same
        // entry.
        if (entry.instance != null) { return entry.instance; }
        Context context = this.context;
        Class<? extends AbstractTest> clazz = entry.testClass;
        Constructor<? extends AbstractTest> constructor = null;
        try {
            // Each test class needs a public constructor taking one Context; otherwise the request
            // fails with UnsupportedOperationException.
            constructor = clazz.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            throw new UnsupportedOperationException(e);
        }
        DiagnosticRunner instance = null;
        try {
            instance = (DiagnosticRunner) constructor.newInstance(context);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new UnsupportedOperationException(e);
        }
        entry.instance = instance;
        return instance;
    }

    public static final class TestEntry {

        public final Class<? extends AbstractTest> testClass;

        /**
         * Null until getTestInstance first builds the object for this entry.
         */
        public DiagnosticRunner instance;

        public TestEntry(Class<? extends AbstractTest> testClass) {
            this.testClass = testClass;
        }
    }
}
