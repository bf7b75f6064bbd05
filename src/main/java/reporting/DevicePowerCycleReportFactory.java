package reporting;

import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;

import java.io.File;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.json.GsonUtils;
import diagnostics.RootChecker;

/**
 * The sources the device power cycle report reads: device facts, radio identities, the software
 * version and the JSON serializer.
 */
public class DevicePowerCycleReportFactory {
    public DeviceInfo deviceInfo;
    public TelephonyHelper radio;
    public SoftwareVersionUtil eventState;
    public GsonUtils serializer;

    public DevicePowerCycleReportFactory(AppComponent component) {
        deviceInfo = component.createDeviceInfo();
        radio = component.appStateProvider.get();
        eventState = component.softwareVersionProvider.get();
        serializer = component.preferencesProvider.get();
    }

    /**
     * True when any of the known su binary paths exists.
     */
    public boolean isRooted() {
        for (String path : RootChecker.ROOT_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
