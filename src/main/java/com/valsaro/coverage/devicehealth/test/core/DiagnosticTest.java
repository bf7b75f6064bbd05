/*
 * Enumerates the diagnostic tests. Each constant binds a dotted test name, the AbstractTest
 * subclass that runs it, the TestReportData subclass it produces, and the tests whose results must
 * be present before it runs; AbstractTest.checkDependencies reads these through getDependencies.
 * forTestName maps a name back to its constant and remembers hits in a static cache, and contains
 * reports whether an int is a valid ordinal. Declaration order fixes each constant's ordinal, and
 * it also matters for dependencies, since a constant can only name tests declared above it.
 */
package com.valsaro.coverage.devicehealth.test.core;

import android.text.TextUtils;

import app.health.test.CpuTest;
import app.health.test.RamTest;

import com.valsaro.coverage.devicehealth.test.impl.accessibility.DtmfToneTest;
import com.valsaro.coverage.devicehealth.test.impl.accessibility.RingerModeTest;
import com.valsaro.coverage.devicehealth.test.impl.accessibility.ScreenLockTest;
import com.valsaro.coverage.devicehealth.test.impl.apps.AppsCrashedTest;
import com.valsaro.coverage.devicehealth.test.impl.apps.AppsDataUsageTest;
import com.valsaro.coverage.devicehealth.test.impl.apps.AppsInfoTest;
import com.valsaro.coverage.devicehealth.test.impl.apps.AppsSizeTest;
import com.valsaro.coverage.devicehealth.test.impl.apps.AppsUnusedTest;
import com.valsaro.coverage.devicehealth.test.impl.battery.BatteryLevelTest;
import com.valsaro.coverage.devicehealth.test.impl.battery.BatteryTemperatureTest;
import com.valsaro.coverage.devicehealth.test.impl.capabilities.CapabilitiesTest;
import com.valsaro.coverage.devicehealth.test.impl.contacts.ContactsTest;
import com.valsaro.coverage.devicehealth.test.impl.memory.AppsRunningTest;
import com.valsaro.coverage.devicehealth.test.impl.memory.CpuUsage;
import com.valsaro.coverage.devicehealth.test.impl.memory.RamUsage;
import com.valsaro.coverage.devicehealth.test.impl.setting.AccountSyncTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.AirplaneModeTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.ApnSettingsTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.BluetoothTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.CallSuccessRateTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.DataRoamingTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.DeviceLanguageTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.DeviceMultipleUsersTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.DeviceSettingsTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.DeviceTetheringTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.DeviceUptimeTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.GpsTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.MessagingSuccessRateTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.MobileDataTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.NetworkModeTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.NetworkTypeTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.NfcTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.OsRootedTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.OsVersionTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.UnknownSourcesTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.VoiceOverLteTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.WiFiTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.WifiCallingTest;
import com.valsaro.coverage.devicehealth.test.impl.space.CallLogTest;
import com.valsaro.coverage.devicehealth.test.impl.space.MediaMessagesTest;
import com.valsaro.coverage.devicehealth.test.impl.space.SpaceTest;
import com.valsaro.coverage.devicehealth.test.impl.space.TextMessagesTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum DiagnosticTest {
    /**
     * forTestName returns the first constant in declaration order whose name matches, so each name
     * must be unique for its constant to be reachable; tests without prerequisites share the
     * immutable empty set.
     */
    NETWORK_TYPE("network.type", NetworkTypeTest.class, NetworkTypeTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    WIFI("network.wifi", WiFiTest.class, WiFiTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    NFC("network.nfc", NfcTest.class, NfcTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    BLUETOOTH("network.bluetooth", BluetoothTest.class, BluetoothTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    DATA_ROAMING("network.roaming.data", DataRoamingTest.class, DataRoamingTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    APN_SETTINGS("network.apn", ApnSettingsTest.class, ApnSettingsTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    GPS("gps", GpsTest.class, GpsTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    ACCOUNT_SYNC("account.sync", AccountSyncTest.class, AccountSyncTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    SPACE("device.space", SpaceTest.class, SpaceTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    APPS_RUNNING("apps.running", AppsRunningTest.class, AppsRunningTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    /**
     * Declared before the four app tests that list it as a dependency; Java rejects a reference to
     * an enum constant in an earlier constant's arguments, so it cannot move below them.
     */
    APPS_INFO("apps.info", AppsInfoTest.class, AppsInfoTest.AppsInfo.class, Collections.<DiagnosticTest>emptySet()),
    /**
     * Each of these four gets its own set from setOf, so its dependency set is a mutable HashSet,
     * unlike the shared empty sets used elsewhere.
     */
    APPS_SIZE("apps.size", AppsSizeTest.class, AppsSizeTest.AppsSizeInfo.class, setOf(APPS_INFO)),
    APPS_UNUSED("apps.unused", AppsUnusedTest.class, AppsUnusedTest.AppsUnusedInfo.class, setOf(APPS_INFO)),
    APPS_CRASHED("apps.crashed", AppsCrashedTest.class, AppsCrashedTest.AppsCrashedInfo.class, setOf(APPS_INFO)),
    APPS_DATAUSAGE("apps.datausage", AppsDataUsageTest.class, AppsDataUsageTest.AppsDataUsageInfo.class, setOf(APPS_INFO)),
    CPU("device.cpu", CpuTest.class, CpuUsage.class, Collections.<DiagnosticTest>emptySet()),
    RAM("device.ram", RamTest.class, RamUsage.class, Collections.<DiagnosticTest>emptySet()),
    UPTIME("device.uptime", DeviceUptimeTest.class, DeviceUptimeTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    BATTERY_TEMPERATURE("battery.temperature", BatteryTemperatureTest.class, BatteryTemperatureTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    BATTERY_LEVEL("battery.level", BatteryLevelTest.class, BatteryLevelTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    OS_VERSION("os.version", OsVersionTest.class, OsVersionTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    OS_ROOTED("os.rooted", OsRootedTest.class, OsRootedTest.Result.class, Collections.<DiagnosticTest>emptySet()),

    CALL_LOG("device.call.log", CallLogTest.class, CallLogTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    TEXT_MESSAGES("device.messages.text", TextMessagesTest.class, TextMessagesTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    MEDIA_MESSAGES("device.messages.media", MediaMessagesTest.class, MediaMessagesTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    MULTIPLE_USERS("device.multipleusers", DeviceMultipleUsersTest.class, DeviceMultipleUsersTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    MOBILE_DATA("network.mobile.data", MobileDataTest.class, MobileDataTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    AIRPLANE_MODE("device.mode.airplane", AirplaneModeTest.class, AirplaneModeTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    UNKNOWN_SOURCES("apps.sources.unknown", UnknownSourcesTest.class, UnknownSourcesTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    WIFI_CALLING("wifi.calling", WifiCallingTest.class, WifiCallingTest.Result.class, Collections.<DiagnosticTest>emptySet()),

    ACCESSIBILITY_DTMF_TONE("accessibility.dtmf_tone", DtmfToneTest.class, DtmfToneTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    /**
     * Runs ScreenLockTest, which AbstractTest.isEnabled2 never enables, so running this test
     * through AbstractTest ends in an error result.
     */
    ACCESSIBILITY_LOCK_PATTERN("accessibility.lock_pattern", ScreenLockTest.class, ScreenLockTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    ACCESSIBILITY_RINGER_MODE("accessibility.ringer_mode", RingerModeTest.class, RingerModeTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    DEVICE_SETTINGS("device.settings", DeviceSettingsTest.class, DeviceSettingsTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    DEVICE_CONTACTS("device.contacts", ContactsTest.class, ContactsTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    CLIENT_CAPABILITIES("client.capabilities", CapabilitiesTest.class, CapabilitiesTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    DEVICE_VOLTE("device.volte", VoiceOverLteTest.class, VoiceOverLteTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    DEVICE_NETWORK_MODE("device.network_mode", NetworkModeTest.class, NetworkModeTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    DEVICE_LANGUAGE_TEST("device.language", DeviceLanguageTest.class, DeviceLanguageTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    /**
     * The result class here is TetheringDisabledResult rather than a nested Result;
     * getTestResultClass returns it as given.
     */
    DEVICE_TETHERING_TEST("device.tethering", DeviceTetheringTest.class, DeviceTetheringTest.TetheringDisabledResult.class, Collections.<DiagnosticTest>emptySet()),
    COVERAGE_MESSAGING_SUCCESS_RATE_TEST("coverage.messaging.success.rate", MessagingSuccessRateTest.class, MessagingSuccessRateTest.Result.class, Collections.<DiagnosticTest>emptySet()),
    /**
     * Last constant, ordinal 41 of 42; adding a constant below it extends the range that contains
     * accepts.
     */
    COVERAGE_CALL_SUCCESS_RATE_TEST("coverage.call.success.rate", CallSuccessRateTest.class, CallSuccessRateTest.Result.class, Collections.<DiagnosticTest>emptySet());

    /**
     * Filled lazily by forTestName with successful lookups only, so an unknown name is rescanned
     * on every call.
     */
    private static final Map<String, DiagnosticTest> CACHE = new HashMap<>();

    private final String testName;
    private final Set<DiagnosticTest> dependencies;
    private final Class<? extends AbstractTest> testClass;
    private final Class<? extends AbstractTest.TestReportData> testResultClass;

    /**
     * Scans all constants for a matching ordinal, which amounts to 0 <= i < 42. For example,
     * contains(0) is true for NETWORK_TYPE and contains(41) for COVERAGE_CALL_SUCCESS_RATE_TEST,
     * while contains(42) and contains(-1) are false.
     */
    public static boolean contains(int i) {
        DiagnosticTest[] tests = values();

        for (int i1 = 0; i1 < tests.length; i1++) {
            DiagnosticTest test = tests[i1];

            if (test.ordinal() == i) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null or empty name returns null. Otherwise the cache is tried first, and a miss falls back
     * to a linear scan with exact, case-sensitive comparison. For example, "battery.level" finds
     * BATTERY_LEVEL and stores it, so later calls return it from the cache; a name matching no
     * constant returns null.
     */
    public static DiagnosticTest forTestName(String name) {
        if (TextUtils.isEmpty(name)) {
            new IllegalArgumentException("Test name cannot be null or empty");
            return null;
        }

        DiagnosticTest test = CACHE.get(name);

        if (null == test) {
            DiagnosticTest[] tests = values();
            int i = 0;
            while (i < tests.length) {
                test = tests[i];
                if (test.testName.equals(name)) {
                    CACHE.put(name, test);
                    return test;
                }

                i++;
            }

            return null;
        }

        return test;
    }

    /**
     * Duplicate arguments collapse into one entry, and each call yields a new set.
     */
    private static Set<DiagnosticTest> setOf(DiagnosticTest... tests) {
        return new HashSet<>(Arrays.asList(tests));
    }

    /**
     * Stores the given set itself, so constants built with setOf keep a mutable set while the
     * others keep the immutable empty set.
     */
    DiagnosticTest(String testName, Class<? extends AbstractTest> testClass, Class<? extends AbstractTest.TestReportData> testResultClass, Set<DiagnosticTest> dependencies) {
        this.testName = testName;
        this.testClass = testClass;
        this.testResultClass = testResultClass;
        this.dependencies = dependencies;
    }

    /**
     * Returns the stored set without copying: changing a setOf set alters the dependencies seen by
     * every later caller, while changing an empty set throws UnsupportedOperationException.
     */
    public Set<DiagnosticTest> getDependencies() {
        return dependencies;
    }

    public Class<? extends AbstractTest> getTestClass() {
        return testClass;
    }

    public String getTestName() {
        return testName;
    }

    /**
     * Type of report data this test produces, for callers that need the concrete TestReportData
     * subclass.
     */
    public Class<? extends AbstractTest.TestReportData> getTestResultClass() {
        return testResultClass;
    }
}
