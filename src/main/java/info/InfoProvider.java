package info;

import android.content.Context;

import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;

import app.json.GsonUtils;
import diagnostics2.CiqReportSender;
import diagnostics2.SenderFactory;
import timber.log.Timber;

/**
 * What the IxdaVan server post needs: JSON, context, the report sender factory and device info.
 */
public class InfoProvider {
    public GsonUtils preferences;
    public Context context;
    public SenderFactory telephony;
    public DeviceInfo deviceInfo;

    /**
     * Posts the device info to the server through the IxdaVan ("ciq") sender; with uploadNow the
     * sender asks for an immediate upload.
     */
    public void upload(boolean uploadNow) {
        CiqReportSender sender = (CiqReportSender) telephony.createSender("ciq-sender");
        sender.sendNow = uploadNow;
        sender.json = preferences.toJson(deviceInfo);
        try {
            sender.call();
        } catch (Exception e) {
            Timber.w(e, "IxdaVan server post failed");
        }
    }
}
