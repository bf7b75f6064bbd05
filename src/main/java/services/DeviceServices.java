package services;

import javax.inject.Inject;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;
import diagnostics.RootChecker;
import app.json.GsonUtils;

/**
 * Dependencies are filled in by field injection, so they stay null until the constructor's inject
 * call has run.
 */
public class DeviceServices {

    @Inject public SoftwareVersionUtil softwareVersion;
    @Inject public DeviceInfo deviceInfo;
    @Inject public TelephonyHelper connectivity;
    @Inject public RootChecker radio;
    @Inject public GsonUtils signal;

    /**
     * Requires the application component to be set up already and to be an AppComponentHolder,
     * otherwise the cast or the static access fails.
     */
    public DeviceServices() {
        ((AppComponent) AppComponentHolder.instance.component).injectScheduler(this);
    }

}
