/*
 * Checks whether the device's data connection reaches a configured best network generation.
 * runTestBody turns the requested code into a NetworkState and classifies every available
 * NetworkInfo as ROAMING or as a 2G, 3G or 4G generation by its subtype. It then classifies the
 * first available network from getAllNetworks the same way, and that becomes the current state.
 * The scanned set supplies the best state when the requested one is UNKNOWN, and it is also
 * reported as a sorted list of codes. Wi-Fi is probed separately. The test passes on a connected
 * Wi-Fi, on an absent, NONE or UNKNOWN state on either side, or when the current state ranks at
 * least as high as the best.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.cell.TelephonyHelper;
import app.resources.StringResourceIds;


import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;
import com.valsaro.coverage.frameworks.tmocommons.network.NetworkState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class NetworkTypeTest extends AbstractTest {

  @Override
  public void validateParameters(TestParameters params) throws InvalidTestParametersException {
    // The cast assumes the framework passes a NetworkTypeParameters; any other type throws
    // ClassCastException.
    final NetworkTypeParameters p = (NetworkTypeParameters) params;
    super.validateParameters(p);

    final String bestNetworkType = p.bestNetworkType;
    // Only null is rejected. A code that matches no NetworkState still passes validation, leaves
    // bestNetworkState null at run time, and that counts as a pass.
    checkArgument(bestNetworkType != null, "Best network type cannot be parsed: %s", bestNetworkType);
  }

  @Override
  public TestResult runTestBody(TestParameters params) {
    final NetworkTypeParameters p = (NetworkTypeParameters) params;

    NetworkState currentNetworkState;

      final TelephonyHelper helper = ((AppComponent) AppComponentHolder.instance.component).appStateProvider.get();

    final String bestNetworkType = p.bestNetworkType;

    // Calculate best network state
    NetworkState bestNetworkState = null;
    // Linear search by code over the enum. The first match wins, and no match leaves null.
    for (NetworkState n : NetworkState.values()) {
      if (n.getCode().equals(bestNetworkType)) {
        bestNetworkState = n;
        break;
      }
    }

    // Scan all network transports
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    Set<NetworkState> scannedNetworkStates = new HashSet<NetworkState>();

    NetworkInfo[] scannedNetworkInfos = cm.getAllNetworkInfo();
    // Each entry is classified on its own. Null or unavailable entries become NONE and are dropped
    // below. Roaming is checked before the subtype, so a roaming link is recorded only as ROAMING,
    // whatever its generation.
    for (NetworkInfo netinfo : scannedNetworkInfos) {
        NetworkState netstate;
        TelephonyHelper phoneHelper = ((AppComponent) AppComponentHolder.instance.component).appStateProvider.get();
      if (netinfo != null && netinfo.isAvailable()) {
          if (phoneHelper.isDataRoaming(netinfo)) {
          netstate = NetworkState.ROAMING;
        } else {
          int subtype = netinfo.getSubtype();
          if (inSet(subtype, GEN2_TYPES)) {
            netstate = NetworkState.GENERATION_2;
          } else if (inSet(subtype, GEN3_TYPES)) {
            netstate = NetworkState.GENERATION_3;
          } else {
            // Any subtype found in neither table, such as 0, falls through to GENERATION_4.
            netstate = NetworkState.GENERATION_4;
          }
        }
      } else {
        netstate = NetworkState.NONE;
      }
      // The HashSet collapses repeats, so two entries that both classify as GENERATION_4 are
      // stored once.
      if (netstate != NetworkState.NONE && netstate != NetworkState.UNKNOWN) {
        scannedNetworkStates.add(netstate);
      }
    }

    // An unknown best network type is replaced by the best scanned one
    if (bestNetworkState == NetworkState.UNKNOWN) {
      NetworkState bestScannedNetState = NetworkState.UNKNOWN;
      for(NetworkState s : scannedNetworkStates) {
        // Keeps the scanned state with the highest ordinal, so rank is the enum's declaration
        // order, and the result does not depend on HashSet iteration order. An empty set leaves
        // UNKNOWN, which later counts as a pass.
        if (bestScannedNetState == NetworkState.UNKNOWN || s.ordinal() > bestScannedNetState.ordinal()) {
          bestScannedNetState = s;
        }
      }
      bestNetworkState = bestScannedNetState;
    }

    // Three levels: disabled by default, raised to enabled-not-connected or enabled-and-connected.
    // Only isConnected is read from the getWifiState result.
    int requiredWiFiState = Result.WIFI_DISABLED;
    if (((WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
      if (helpers.ErrorReporter.getWifiState(context, 10000L).isConnected()) {
        requiredWiFiState = Result.WIFI_ENABLED_AND_CONNECTED;
      } else {
        requiredWiFiState = Result.WIFI_ENABLED_NOT_CONNECTED;
      }
    }

    // Scan active network transport
    NetworkInfo activeNetInfo = null;
    // Takes the first network whose info is available, in whatever order getAllNetworks returns
    // them, and asks getNetworkInfo again for the kept one.
    Network[] networks = cm.getAllNetworks();
    for(Network net : networks) {
      if(cm.getNetworkInfo(net).isAvailable()){
        activeNetInfo = cm.getNetworkInfo(net);
        break;
      }
    }
    final TelephonyHelper helper2 = ((AppComponent) AppComponentHolder.instance.component).appStateProvider.get();
    // With no available network the current state is NONE. That passes the test and selects the
    // no-mobile-network message.
    if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
      currentNetworkState = NetworkState.NONE;
    } else {
      if (helper2.isDataRoaming(activeNetInfo)) {
        currentNetworkState = NetworkState.ROAMING;
      } else {
        // Same subtype classification as the scan loop, so the two must be kept in step when the
        // tables change.
        int subtype = activeNetInfo.getSubtype();
        if (inSet(subtype, GEN2_TYPES)) {
          currentNetworkState = NetworkState.GENERATION_2;
        } else if (inSet(subtype, GEN3_TYPES)) {
          currentNetworkState = NetworkState.GENERATION_3;
        } else {
          currentNetworkState = NetworkState.GENERATION_4;
        }
      }
    }

    // Get network type for active network transport
    final String networkType = currentNetworkState.getCode();

    // Collect scanned network transports

    final Set<String> sortedScannedNetworkStates = new TreeSet<String>();
    for(NetworkState s : scannedNetworkStates) {
      sortedScannedNetworkStates.add(s.getCode());
    }
    final List<String> networkTypes = new ArrayList<String>(sortedScannedNetworkStates);

    // Result
    final Result result = new Result(networkType, networkTypes, requiredWiFiState);

      // A mobile current state fails only when it is declared earlier in NetworkState than the
      // best state. For example, GENERATION_3 against a best of GENERATION_4 fails if GENERATION_3
      // comes first, unless Wi-Fi is connected. ROAMING is ranked by its declaration position too.
      boolean isNetworkOk = requiredWiFiState == Result.WIFI_ENABLED_AND_CONNECTED ||
              bestNetworkState == null ||
              bestNetworkState == NetworkState.NONE ||
              bestNetworkState == NetworkState.UNKNOWN ||
              currentNetworkState == NetworkState.UNKNOWN ||
              currentNetworkState == NetworkState.NONE ||
              currentNetworkState.ordinal() >= bestNetworkState.ordinal();

    TestStatus status = isNetworkOk ? TestStatus.SUCCESS : TestStatus.FAILURE;

    // Message priority: connected Wi-Fi first, then NONE, then UNKNOWN, then pass or fail. A null
    // or NONE best with a mobile current state therefore gets the is-best message.
    int messageId =
            requiredWiFiState == Result.WIFI_ENABLED_AND_CONNECTED ? StringResourceIds.wifi_network :
                    currentNetworkState == NetworkState.NONE ? StringResourceIds.no_mobile_network :
                            currentNetworkState == NetworkState.UNKNOWN ? StringResourceIds.unknown_mobile_network :
                                    isNetworkOk ? StringResourceIds.mobile_network_is_best : StringResourceIds.mobile_network_is_not_best;

    final String message = context.getString(messageId);


    return new TestResult(status, message, p, result);
  }

  // Whether the subtype is one of the given values
  /** Radio technologies of the second generation. */
  private static final int[] GEN2_TYPES = {
      TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
      TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM};

  /** Radio technologies of the third generation. */
  private static final int[] GEN3_TYPES = {
      TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
      TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
      TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
      TelephonyManager.NETWORK_TYPE_TD_SCDMA};

  /**
   * Linear scan of the array; an empty array returns false.
   */
  private static boolean inSet(int subtype, int[] values) {
    for (int value : values) {
      if (value == subtype) {
        return true;
      }
    }
    return false;
  }

  public NetworkTypeTest(Context context) {
    super(context, NetworkTypeParameters.class);
  }

  /**
   * Report payload: the current state's code, the sorted scanned codes and one of the three Wi-Fi
   * constants below.
   */
  public static class Result extends TestReportData {
    public static final int WIFI_DISABLED = 0;
    public static final int WIFI_ENABLED_NOT_CONNECTED = 1;
    public static final int WIFI_ENABLED_AND_CONNECTED = 2;

    private static final long serialVersionUID = -385850406373749210L;
    private final String currentNetworkType; // Calculated by device
    private final List<String> networkTypes;
    private final int wifiState;

    /**
     * Computed once in the constructor. Being transient, it is not restored by Java
     * deserialization and stays null afterwards.
     */
    public final transient String formattedNetworkType;

    public Result(String networkType, List<String> networkTypes, int wifiState) {
      this.currentNetworkType = networkType;
      this.networkTypes = networkTypes;
      this.wifiState = wifiState;
      this.formattedNetworkType = getFormattedNetworkType();
    }

    public String getCurrentNetworkType() {
      return currentNetworkType;
    }

    /**
     * Upper-cases the code with the default locale unless it equals the NONE or UNKNOWN code,
     * which are returned unchanged. It expects a non-null current type.
     */
    public String getFormattedNetworkType() {
      return !NetworkState.NONE.getCode().equals(currentNetworkType) && !NetworkState.UNKNOWN.getCode().equals(currentNetworkType) ? currentNetworkType.toUpperCase(Locale.getDefault())
              : currentNetworkType;
    }

    public int getWiFiState() {
      return wifiState;
    }


  }
}
