/*
 * Reports the state of the device's mobile hotspot as a device-health test result. runTestBody
 * reads the access-point state from WifiManager by reflection and maps it to ENABLED, DISABLED or
 * UNKNOWN. DISABLED gives SUCCESS and UNKNOWN gives FAILURE, and both carry a
 * TetheringDisabledResult. For an enabled hotspot it reads the SSID and whether a pre-shared key
 * is set, counts devices by parsing the kernel ARP table and pinging entries matched to tethered
 * interfaces, and packs the figures into a Result. Reflection and I/O failures fall back to
 * default values instead of propagating.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils.MobileHotspotStatus;
import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.cell.TelephonyHelper;

import com.valsaro.popsigning.ContextUtils;

import reflection.ReflectionUtils;

import net.ixrino.ConnectivityUtils;

import arp.ArpEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DeviceTetheringTest extends AbstractTest {


	/**
	 * Payload for an active hotspot. The constructor keeps passwordValue only when password is
	 * true and forces it to null otherwise. connectedDevices is -1 when the count could not be
	 * taken.
	 */
	public static class Result extends TestReportData {

		private static final long serialVersionUID = 3441561404688774852L;

		private final boolean enabled;
		private final String SSID;
		private final String passwordValue;
		private final boolean password;
		private final int connectedDevices;

		private Result(final boolean enabled, final String SSID,
								 final boolean password, final String passwordValue, int connectedDevices) {
			this.enabled = enabled;
			this.SSID = SSID;
			if (password) {
				this.passwordValue = passwordValue;
			} else {
				this.passwordValue = null;
			}
			this.password = password;
			this.connectedDevices = connectedDevices;
		}
	}

	/**
	 * Payload shared by the disabled and unknown outcomes; enabled is always false.
	 */
	public static final class TetheringDisabledResult extends TestReportData {

		private static final long serialVersionUID = -660130548810172897L;
		private final boolean enabled;

		private TetheringDisabledResult() {
			this.enabled = false;
		}
	}

	public DeviceTetheringTest(final Context context) {
		super(context, EmptyTestParameters.class);
	}

	@Override
	public TestResult runTestBody(
		final TestParameters parameters) {

		final EmptyTestParameters tetheringParameters = (EmptyTestParameters) parameters;

		final TelephonyHelper telephonyHelper =
			((AppComponent) AppComponentHolder.instance.component).appStateProvider.get();

		new SystemClockPeriod();

		// detect mobile hotspot status
		MobileHotspotStatus mobileHotspotStatus;
		try {
			// The constant and getWifiApState are both reached by reflection. A missing field or
			// method, or a failed Integer cast, lands in the catch and yields UNKNOWN instead of
			// failing the test.
			final int apStateEnabled = WifiManager.class.getField("WIFI_AP_STATE_ENABLED").getInt(WifiManager.class);
			final WifiManager apWifiManager =
				(WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			final int apState = (Integer) apWifiManager.getClass().getMethod("getWifiApState").invoke(apWifiManager);
			// Any state other than the enabled constant, including transitional ones, is treated
			// as DISABLED.
			mobileHotspotStatus = apState == apStateEnabled ? MobileHotspotStatus.ENABLED : MobileHotspotStatus.DISABLED;
		} catch (Exception e) {
			mobileHotspotStatus = MobileHotspotStatus.UNKNOWN;
		}

		TestResult result;
		if (MobileHotspotStatus.DISABLED.equals(mobileHotspotStatus)) {
			final String resultMessage =
				context.getString(StringResourceIds.tethering_test_brief_description_no_configuration);

			result = new TestResult(TestStatus.SUCCESS, resultMessage, tetheringParameters, new TetheringDisabledResult());

		} else if (MobileHotspotStatus.UNKNOWN.equals(mobileHotspotStatus)) {
			final String resultMessage =
				context.getString(StringResourceIds.tethering_test_brief_description_fail);

			result = new TestResult(TestStatus.FAILURE, resultMessage, tetheringParameters, new TetheringDisabledResult());

		} else {

			// These defaults survive when the configuration cannot be read: SSID "[unknown]" and
			// no password.
			String SSID = "[unknown]";
			boolean password = false;
			String passwordValue = "";

			// read the hotspot configuration through reflection
			final WifiManager wifiManager = ContextUtils.getWifiManager(context);
			WifiConfiguration configuration;
			try {
				configuration = (WifiConfiguration) ReflectionUtils.Companion.invokeMethod(
					ReflectionUtils.Companion.findMethod(wifiManager.getClass(), "getWifiApConfiguration"),
					wifiManager);
			} catch (Exception e) {
				ReflectionUtils.Companion.logFailure("getWifiApConfiguration", e);
				// A reflection failure is logged and then handled like a missing configuration, so
				// the defaults above stay in place.
				configuration = null;
			}
			if (configuration != null) {

				SSID = configuration.SSID;

				// A null or empty preSharedKey means the hotspot is reported as having no
				// password.
				password = !TextUtils.isEmpty(configuration.preSharedKey);

				if (password) {
					passwordValue = null;
				}
			}

			// -1 means the count is unavailable. It is set to 0 on entry, and the catch below
			// restores -1, so a partial sum is never reported after an exception.
			int connectedDevices = -1;
			try {
				connectedDevices = 0;
				final File ARP_ENTRY_FILE = new File("/proc/net/arp");
				//noinspection ConstantConditions
				final List<ArpEntry> arpList = new ArrayList<>();
				arpList.clear();
				BufferedReader br = new BufferedReader(new FileReader(ARP_ENTRY_FILE));
				try {
					// Skip over the line bearing colum titles
					String line = br.readLine();

					// Each row is split on runs of spaces. Rows with fewer than six fields are
					// dropped, so blank or truncated lines never become entries. Only columns 0
					// and 5 are stored.
					while ((line = br.readLine()) != null) {
						String[] splitted = line.split(" +");

						ArpEntry entry = null;
						if (splitted.length >= 6) {
							entry = new ArpEntry();
							entry.IPAddress = splitted[0];
							String HWType = splitted[1];
							String Flags = splitted[2];
							String Mask = splitted[3];
							String Device = splitted[4];
							entry.HWAddress = splitted[5]; // MAC address
						}
						if (entry != null) {
							arpList.add(entry);
						}
					}
				} finally {
					// Closing in finally releases the file even if parsing throws; an error from
					// close itself is ignored.
					try {
						br.close();
					} catch (IOException e) {
						e.getMessage();
					}
				}

				// An ARP entry counts for an interface only when its HWAddress equals the
				// interface string and its IP answers isReachable within 1000 ms. Lookup and ping
				// errors count as unreachable. Each matched entry can block for up to a second, so
				// three matches can take about three seconds.
				final String[] tetheredInterfaces = ConnectivityUtils.INSTANCE.getTetheredInterfaces(context);
				for (String ifaceAddr : tetheredInterfaces) {

					int interfaceConnectedDevices = 0;
					for (ArpEntry entry : arpList) {
						if (ifaceAddr.equals(entry.HWAddress)) {
							boolean reachableByPing = false;
							try {
								final InetAddress inetAddress = InetAddress.getByName(entry.IPAddress);
								reachableByPing = inetAddress.isReachable(1000);
							} catch (IOException e) {
							}
							if (reachableByPing) {
								interfaceConnectedDevices++;
							}
						}
					}
					connectedDevices += interfaceConnectedDevices;
				}

			} catch (Exception e) {
				// Any failure while reading the ARP file or listing interfaces discards the counts
				// gathered so far.
				connectedDevices = -1;
			}


			// The format arguments are the SSID, the boolean password flag and the device count,
			// which may be -1.
			final String resultMessage =
				context.getString(StringResourceIds.tethering_test_brief_description,
					SSID, password, connectedDevices);

			result = new TestResult(TestStatus.SUCCESS, resultMessage, tetheringParameters,
				new Result(true, SSID, password, passwordValue, connectedDevices));
		}

		return result;

	}
}
