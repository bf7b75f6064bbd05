package environment;

import android.content.Context;

import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;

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
}
