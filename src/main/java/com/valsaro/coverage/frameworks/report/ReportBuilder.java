/*
 * Base for report builders: the constructor fetches a DeviceInfo from the shared app component,
 * and createEnvelope fills a new envelope with the IMEI, the current time and the client version.
 */
package com.valsaro.coverage.frameworks.report;

import com.valsaro.coverage.frameworks.report.event.RequestBundleEnvelope;
import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;
import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormat;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.ArrayList;
import java.util.Date;

public abstract class ReportBuilder {

    public DeviceInfo deviceInfo;


    public ReportBuilder() {
        // Requires AppComponentHolder.instance to be set before any builder is created.
        deviceInfo = ((AppComponent) AppComponentHolder.instance.component).createDeviceInfo();
    }


    /**
     * Create report base object
     */
    public RequestBundleEnvelope createEnvelope(TelephonyHelper telephony) {

        RequestBundleEnvelope envelope = new RequestBundleEnvelope();
        envelope.device_id = telephony.getImei();
        envelope.timestamp = new TMobileDateFormat().format(new Date());
        envelope.client_version = deviceInfo.getClientVersion();
        // Starts as an empty, mutable list so callers can append events.
        envelope.events = new ArrayList<>();

        return envelope;
    }


    public enum MODE {
        SINGLE,
        DISCARD,
        BULK
    }
}// END class
