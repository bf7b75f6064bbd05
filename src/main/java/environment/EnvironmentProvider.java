package environment;

import android.content.Context;
import android.location.Location;

import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;
import com.valsaro.coverage.issueassist.base.commons.Environment;

import app.cell.TelephonyHelper;
import app.location2.LocationFacade;

/**
 * The device sources an IssueAssist environment snapshot is read from.
 */
public class EnvironmentProvider {
    public Context context;
    public TelephonyHelper telephonyHelper;
    public LocationFacade locationFacade;
    public CommonNetworkUtils networkUtils;

    /**
     * A snapshot of the current location, roaming, SIM, network and Wi-Fi state.
     */
    public Environment getEnvironment() {
        Environment environment = new Environment();
        Location location = locationFacade.getLocation();
        if (location != null) {
            environment.locationInfo = new LocationInfo(location);
        }
        environment.roamingNetwork = String.valueOf(telephonyHelper.isGsmRoaming());
        environment.simState = String.valueOf(telephonyHelper.getSimState());
        environment.networkType = networkUtils.getNetworkGeneration();
        environment.wifiActive = String.valueOf(networkUtils.isWifiAvailable(context));
        environment.timestamp = String.valueOf(System.currentTimeMillis());
        return environment;
    }
}
