/*
 * Keeps a history of the device's software version string in preferences, keyed by the time each
 * change was recorded, and answers which version was in effect at a given time. The constructor
 * takes the telephony helper and preference store from the application component. initialize
 * creates the VersionStorage, records the build string if it changed, prunes old entries and loads
 * the history. reloadVersions rebuilds the in-memory timestamp list and map from all preference
 * keys, and versionAt searches them. initialize and versionAt synchronize on the instance;
 * reloadVersions does not.
 */
package com.valsaro.coverage.frameworks.tmocommons.system;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.LongSparseArray;

import kotlinx.coroutines.CoroutineDispatcher;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import device.DeviceChecks;
import app.receiver.ReceiverComponent;

import com.valsaro.coverage.frameworks.tmocommons.utils.StringUtils;

import filelog.CoroutineUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import diagnostics.StatusHelper;

import scheduling.VersionPreferences;

import reflection.ImsPrefKeys;
import reflection.NetworkPrefs;
import reflection.ReflectionUtils;

public class SoftwareVersionUtil {

	/**
	 * Set by initialize, then overwritten by reloadVersions with the stored CURRENT value, falling
	 * back to a freshly built string.
	 */
	public String version;

	public TelephonyHelper deviceInfo;

	/**
	 * Maps each timestamp to its version, paired with timestamps; reloadVersions rebuilds both
	 * together.
	 */
	public  LongSparseArray<String> versionsByTime = new LongSparseArray<String>();

	/**
	 * Keys of versionsByTime, sorted newest first after each reload; versionAt depends on that
	 * order.
	 */
	public  List<Long> timestamps = new ArrayList<Long>();

	/**
	 * Null until initialize runs; getStorage throws while it is null.
	 */
	public VersionStorage storage;

	public VersionPreferences preferenceStore;

	public SoftwareVersionUtil() {
        AppComponent coverageComponent = (AppComponent) AppComponentHolder.instance.component;
        deviceInfo = coverageComponent.appStateProvider.get();

        Context context = coverageComponent.contextProvider.get();
        preferenceStore = coverageComponent.requestProvider.get();
	}

	/**
	 * Records the build string under a new timestamp only when it differs from the stored current
	 * version. Must run before getStorage or versionAt, since both need storage.
	 */
	public synchronized void initialize(CoroutineDispatcher dispatcher, ReceiverComponent backendContext) {
		storage = new VersionStorage(backendContext);

		version = buildVersionString();
		// With the empty default, a first run always differs and records the version.
		String storedVersion = preferenceStore.preferences.getString(preferenceStore.buildKey("CURRENT"), "");
		if (!storedVersion.equals(version)) {
			getStorage().setVersion(version);
		}
		// Loads history so the pruning check sees the entry just written. Pruning runs only when
		// the newest entry is at least a day old, and it compares against storedVersion, the value
		// read before this run's update.
		reloadVersions();

		// Drop week-old entries that differ from the stored current version.
		if (!timestamps.isEmpty() && timestamps.get(timestamps.size()-1) <= System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) {
			for (Long l : timestamps) {
				try {
					if (l < System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS && !storedVersion.equals(preferenceStore.preferences.getString(preferenceStore.buildKey(l.toString()), ""))) {
						preferenceStore.remove(l.toString());
					}
				} catch (NumberFormatException e) {
					continue;
				}
			}
		}
		// Reload again so the in-memory lists drop the removed keys.
		reloadVersions();
	}

	public void reloadVersions() {
		versionsByTime.clear();
		timestamps.clear();
		Map<String, ?> versions = preferenceStore.preferences.getAll();
		for (String key : versions.keySet()) {
			// Keeps only timestamped history keys: keys with the SOFTWARE_VERSION prefix other
			// than the CURRENT and UPDATE keys.
			if ((key.startsWith("SOFTWARE_VERSION")) && (!key.equals(preferenceStore.buildKey("CURRENT"))) && (!key.equals(preferenceStore.buildKey("UPDATE")))) {
				// Strips the prefix and the one character after it, then parses the rest as a
				// time. Keys whose rest yields null are skipped.
				Long time = StatusHelper.NumberParser.parseLong(key.replaceFirst("SOFTWARE_VERSION", "").substring(1), null);
				if (time != null) {
					versionsByTime.put(time, versions.get(key).toString());
					timestamps.add(time);
				}
			}
		}
		// Newest first, as versionAt expects.
		Collections.sort(timestamps, Collections.reverseOrder());
		String value = buildVersionString();
        version = preferenceStore.preferences.getString(preferenceStore.buildKey("CURRENT"), value);
	}

	/**
	 * Fields appear in the order sv, cv, rv, b, av, each passed to StringUtils with its
	 * SoftwareVersion maxLength. Labels and spaces take 18 characters, leaving 42 for values under
	 * the 60-character cut while the maxLengths total 90. With a long radio field, b and av are
	 * the ones cut off.
	 */
	public final String buildVersionString() {
		String currentSv = deviceInfo.getDeviceSoftwareVersion();
		// A null or empty device version becomes an empty string before it is passed on.
		if (TextUtils.isEmpty(currentSv)) {
			currentSv = "";
		}
		String currentRv = Build.getRadioVersion();
		String currentSb = Build.ID;
		String currentAv = Build.VERSION.RELEASE;
		String currentCv = getLgVersionString();

		String rawVersion = String.format("%s:%s %s:%s %s:%s %s:%s %s:%s", SoftwareVersion.SV.name,
				StringUtils.stripWhitespaceAndTruncate(currentSv, SoftwareVersion.SV.maxLength, false),
				SoftwareVersion.CV.name,
				StringUtils.stripWhitespaceAndTruncate(currentCv, SoftwareVersion.CV.maxLength, true),
				SoftwareVersion.RV.name,
				StringUtils.stripWhitespaceAndTruncate(currentRv, SoftwareVersion.RV.maxLength, true),
				SoftwareVersion.B.name,
				StringUtils.stripWhitespaceAndTruncate(currentSb, SoftwareVersion.B.maxLength, true),
				SoftwareVersion.AV.name,
				StringUtils.stripWhitespaceAndTruncate(currentAv, SoftwareVersion.AV.maxLength, true));

		// Make sure that this string will never be longer than 60 symbols.
		int limit = 60;
		return (rawVersion.length() > limit) ? rawVersion.substring(0, limit) : rawVersion;
	}

	public final String getLgVersionString() {
		// On LG devices, a non-empty cached value in NetworkPrefs is returned before any
		// reflective lookup.
		if (DeviceChecks.isLgDevice()) {
            if (!TextUtils.isEmpty(NetworkPrefs.INSTANCE.getInfo())) {
            	return NetworkPrefs.INSTANCE.getInfo();
            }

            try {
				ReflectionUtils.Companion reflectionCompanion = ReflectionUtils.Companion;
                // Reads the system property named by ImsPrefKeys.swVersionProp through
                // SystemProperties.get, found by reflection.
                Class<?> sysProps = reflectionCompanion.forName("android.os.SystemProperties");

                Method getMethod = reflectionCompanion.findMethod(sysProps, "get", String.class);
                String property = (String) reflectionCompanion.invokeMethod(getMethod, sysProps, ImsPrefKeys.swVersionProp);
                String msg = String.format("LG software string: %s", (Object[]) new String[]{property});
                CoroutineUtils.log(msg);

                // Caches the result, or an empty string when the property is unset, so later calls
                // skip reflection; an empty cache is retried on the next call.
                NetworkPrefs.INSTANCE.setInfo(TextUtils.isEmpty(property) ? "" : property);

            } catch (Exception e) {
                // Any reflection failure is logged, and the cached value, possibly empty, is used.
                ReflectionUtils.Companion.logError("getLgSwVersionString", e);
            }

            String lgVersion = NetworkPrefs.INSTANCE.getInfo();
            // A missing version is reported as the text "null".
            return TextUtils.isEmpty(lgVersion) ? "null" : lgVersion;
        }

		// Non-LG devices get the same text as a missing version.
		return "null";
	}

	/**
	 * Returns the version of the newest timestamp not later than time. Example with timestamps
	 * 300, 200, 100: time 250 gives the 200 entry, 300 gives the 300 entry, and 50 matches nothing
	 * and gets the oldest (100) entry. With no history, it falls back to the storage's current
	 * value.
	 */
	public synchronized String versionAt(long time) {
		for (long l : timestamps) {
			if (time >= l) {
				return versionsByTime.get(l);
			}
		}
		// Reached only when time predates every entry, so a non-empty list always yields its
		// oldest entry here.
		if (!timestamps.isEmpty()) {
			if (time < timestamps.get(timestamps.size()-1)) {
				return versionsByTime.get(timestamps.get(timestamps.size()-1));
			}
		}

		return storage.getValue();
	}

	public VersionStorage getStorage() {
		if (storage == null) {
			throw new IllegalStateException("Storage is null. First use initialize method.");
		}
		return storage;
	}

	/**
	 * Label and length limit for each field of buildVersionString.
	 */
	public enum SoftwareVersion {

		SV("sv", 3), RV("rv", 54), B("b", 7), AV("av", 6), CV("cv", 20);

		private final String name;

		public final int maxLength;

		SoftwareVersion(String name, int maxLength) {
			this.name = name;
			this.maxLength = maxLength;
		}
	}

	public enum CoverageSoftwareVersion {
		SV("sv",10), RV("rv", 80), B("b", 20), AV("av", 10), CV("cv", 30);

		private final String name;

		public final int maxLength;

		CoverageSoftwareVersion(String name, int maxLength) {
			this.name = name;
			this.maxLength = maxLength;
		}
	}

	/**
	 * Inner class: reads and writes through the outer preferenceStore and version fields.
	 */
	public class VersionStorage {

		/**
		 * Stored only; no method here reads it.
		 */
		public final ReceiverComponent backend;

		public VersionStorage(ReceiverComponent context) {
			backend = context;
		}

		public String getValue() {
			// Falls back to the outer version field when no CURRENT key is stored.
			return preferenceStore.preferences.getString(preferenceStore.buildKey("CURRENT"), version);
		}

		public  void setVersion(String value) {
			// Writes a new timestamped history entry and then overwrites CURRENT, so history gains
			// one key per recorded change.
			preferenceStore.putString(preferenceStore.buildKey(String.valueOf(System.currentTimeMillis())), value);
            preferenceStore.putString(preferenceStore.buildKey("CURRENT"), value);
		}
	}
}
