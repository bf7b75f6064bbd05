package info;

import android.content.Context;

import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;

import app.json.GsonUtils;
import diagnostics2.SenderFactory;

/**
 * What the IxdaVan server post needs: JSON, context, the report sender factory and device info.
 */
public class InfoProvider {
    public GsonUtils preferences;
    public Context context;
    public SenderFactory telephony;
    public DeviceInfo deviceInfo;
}
