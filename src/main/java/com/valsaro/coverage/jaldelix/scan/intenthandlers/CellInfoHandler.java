/*
 * Builds and broadcasts a serving-cell record each time an app or scan event arrives. scanCell
 * reads the operator code, GSM cell location, network type and first CellInfo entry from
 * TelephonyManager, then adds the last location fix. It then starts two paths that share one
 * CellInfoData. One is a SignalListenerTask, posted on a new Handler, that waits for a
 * signal-strength callback. The other is a 20-second SIGNAL_STRENGTH_TIMEOUT alarm caught by a
 * receiver. Either path calls sendCellInfoReport. The listener path cancels the alarm and the
 * receiver, and the timeout path clears the Handler's queue and unregisters itself.
 */
package com.valsaro.coverage.jaldelix.scan.intenthandlers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.SparseArray;

import com.valsaro.coverage.jaldelix.scan.data.CellInfoData;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.frameworks.tmocommons.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

import broadcast.LocalBroadcasts;
import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.jaldelix.JaldeLixReportManager;
import app.handler.ScanIntentHandler;
import logging.Logger2;
import app.thread.HandlerFactory;

/**
 * This class generates reports for the current serving cell.
 *
 */

public class CellInfoHandler extends ScanIntentHandler {

    public static final Float DEFAULT_SCAN_TIME = 0.f;
    /**
     * Inclusive bounds for an LTE RSSNR value that SignalStrengthListener keeps; values outside
     * them become NA.
     */
    public static final Integer MIN_VALID_VALUE = -100;
    public static final Integer MAX_VALID_VALUE = 100;
    public static final Short MCC_LENGTH = 3;
    /**
     * ASU conversion constants: 99 marks an unknown reading, dBm is asu times 2 plus -113, and -1
     * is the invalid result.
     */
    public static final Integer UNKNOWN_SIGNAL = 99;
    public static final Integer SIGNAL_OFFSET = -113;
    public static final Integer INVALID_SIGNAL = -1;
    public TelephonyHelper telephony;
    public JaldeLixReportManager scheduler;

    /**
     * Dependencies are pulled from the shared component, so the handler can only be built after
     * AppComponentHolder is set up.
     */
    public CellInfoHandler(){
        super();
        AppComponent comp = (AppComponent) AppComponentHolder.instance.component;
        // context, locationManager, settings and repository are fields inherited from
        // ScanIntentHandler; telephony and scheduler are declared in this class.
        context = comp.contextProvider.get();
        locationManager = comp.ticketProvider.get();
        comp.createLogSink();
        settings = comp.handlerProvider.get();
        repository = comp.workerProvider.get();
        telephony  = comp.appStateProvider.get();
        scheduler = comp.createLogSink();
    }

    // Converts an ASU value to dBm, keeping the unknown value as invalid
    public static int convertSignal(CellInfoHandler handler, int asu) {
        if (asu == UNKNOWN_SIGNAL.intValue()) {
            asu = INVALID_SIGNAL;
        }
        // For example, asu 20 gives 20*2-113 = -73, asu 0 gives -113, and both 99 and -1 give -1.
        return asu != INVALID_SIGNAL.intValue() ? asu * 2 + SIGNAL_OFFSET.intValue() : INVALID_SIGNAL.intValue();
    }

    public final void scanCell(final long timestamp, float scanTime) {
        // Each identity value defaults to the text null, so a field that can't be read still holds
        // a string. This also means the switch in SignalStrengthListener never receives a null
        // label.
        String mcc = "null";
        String locationId = "null";
        String cellId = "null";
        String networkStateType = "null";
        String mnc ="null";
        String networkOperator = telephony.telephonyManager.getNetworkOperator();
        int length = networkOperator.length();

        // The operator string is the MCC followed by the MNC. For example, 310260 splits into mcc
        // 310 and mnc 260. A string of one to three characters becomes mcc in full, with mnc left
        // as null text. An empty string leaves both defaults.
        if(length > MCC_LENGTH || length <= 0){
            if(length > 0){
                mcc = networkOperator.substring(0, MCC_LENGTH);
                mnc = networkOperator.substring(MCC_LENGTH, length);
            }
        } else {
            mcc = networkOperator;
        }

        PermissionUtil permissionUtil = new PermissionUtil();
        // Without the location permissions, cellId and locationId keep their defaults. Only a
        // GsmCellLocation is read.
        if(permissionUtil.checkAllPermissions(context, permissionUtil.locationPermissions)){
            CellLocation cellLocation = telephony.telephonyManager.getCellLocation();

            if(cellLocation instanceof GsmCellLocation){

                GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                cellId = String.valueOf(gsmCellLocation.getCid());
                locationId = String.valueOf(gsmCellLocation.getLac());
            }
        }

        int networkType = telephony.telephonyManager.getNetworkType();
        // Network types missing from NetworkGenerationMap leave the label as null text, so
        // SignalStrengthListener takes its default branch and fills no slot.
        String networkGeneration = NetworkGenerationMap.networkGenerations.get(networkType);
        if(networkGeneration != null){

            networkStateType = networkGeneration;
        }

        // Signal values stay "NA" until they are measured
        String[] signalQuality = new String[CellInfoData.ACCESS_NETWORK_STATE_SIGNAL_SIZE];
        String[] signalQuality2 = new String[CellInfoData.ACCESS_NETWORK_STATE_SIGNAL_SIZE];
        Arrays.fill(signalQuality, "NA");
        Arrays.fill(signalQuality2, "NA");


        PermissionUtil cellInfoPermissionUtil = new PermissionUtil();
        // The same permission check gates getAllCellInfo. Only the first entry of the list is
        // used, and a null or empty list leaves signalQuality2 all NA.
        if(cellInfoPermissionUtil.checkAllPermissions(context, cellInfoPermissionUtil.locationPermissions)){

            List<CellInfo> cellInfo = telephony.telephonyManager.getAllCellInfo();

            if(cellInfo != null && !cellInfo.isEmpty()) {
                CellInfo cell = cellInfo.get(0);

                if (cell instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte)cell;
                    CellIdentityLte lteCell = lte.getCellIdentity();
                    CellSignalStrengthLte signal = lte.getCellSignalStrength();

                    // LTE slot layout: 0 PCI, 1 TAC, 2 CI, 3 dBm, 4 EARFCN and 6 timing advance;
                    // slot 5 stays NA.
                    signalQuality2[0] = String.valueOf(lteCell.getPci());
                    signalQuality2[1] = String.valueOf(lteCell.getTac());
                    signalQuality2[2] = String.valueOf(lteCell.getCi());
                    signalQuality2[3] = String.valueOf(signal.getDbm());
                    signalQuality2[6] = String.valueOf(signal.getTimingAdvance());
                    signalQuality2[4] = String.valueOf(lteCell.getEarfcn());
                } else if (cell instanceof CellInfoGsm) {
                    CellInfoGsm sm = (CellInfoGsm)cell;
                    CellIdentityGsm small = sm.getCellIdentity();
                    signalQuality2[1] = String.valueOf(small.getLac());
                }
            }
        }

        // timeSinceBoot is an inherited field, not a parameter of this method.
        final CellInfoData data = new CellInfoData(timestamp, timeSinceBoot);

        data.setMcc(mcc);
        data.setMnc(mnc);
        data.setCellId(cellId);
        data.setLocationId(locationId);
        data.setNetworkStateType(networkStateType);
        // Only the second array is set here. The first is set later by SignalStrengthListener, so
        // a report sent on timeout carries the record's default array of nulls.
        data.setAccessNetworkStateSignal2(signalQuality2);
        data.setScanTime(scanTime);

        final Handler handler = HandlerFactory.createHandler("cellInfoHandler");

        // With no last location, all five location fields stay null. Altitude is also null when
        // the fix has none.
        if(lastLocation != null){
            data.setLocationLat((float)lastLocation.getLatitude());
            data.setLocationLon((float)lastLocation.getLongitude());
            data.setLocationPrecision(lastLocation.getAccuracy());
            data.setLocationDelay(scheduler.getTimeDifferenceSeconds(timestamp, lastLocation));
            Float altitude;
            if(lastLocation.hasAltitude()){
                altitude = (float)lastLocation.getAltitude();
            }else{
                altitude = null;
            }

            data.setLocationAltitude(altitude);
        }

        final long startTime = System.currentTimeMillis();

        BroadcastReceiver signalTimeout = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getAction();
                intent.getLongExtra("ALARM_ID", 0L);

                // Every scan registers for the same action, so this id check makes each receiver
                // answer only its own alarm. An intent with no extra reads as 0 and is ignored.
                if (intent.getLongExtra("ALARM_ID", 0L) != startTime) {
                    return;
                }

                sendCellInfoReport(CellInfoHandler.this, data);
                // Clearing the Handler's queue drops the SignalListenerTask if it has not run yet.
                handler.removeCallbacksAndMessages(null);
                // The listener path may already have unregistered this receiver. In that case
                // unregisterReceiver throws and only a warning is logged.
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    Logger2.tree.warn("Receiver already unregistered", new Object[0]);
                }
            }

        };

        // The receiver is registered before the alarm is scheduled, so the timeout broadcast can't
        // arrive before anyone is listening.
        context.registerReceiver(signalTimeout, new IntentFilter("SIGNAL_STRENGTH_TIMEOUT"));

        Intent signalTimeoutIntent = new Intent("SIGNAL_STRENGTH_TIMEOUT");
        signalTimeoutIntent.putExtra("ALARM_ID", startTime);

        // The delay is 20000 ms. The returned PendingIntent is handed to the task so the listener
        // can cancel this alarm.
        PendingIntent pendingSignalTimeoutIntent = scheduler.scheduleAlarm(this.context, signalTimeoutIntent, 20000L);

        // The task gets signalQuality, which is the array the listener fills, plus the alarm and
        // receiver it needs to cancel the timeout.
        handler.post(new SignalListenerTask(this, networkStateType, signalQuality, data, pendingSignalTimeoutIntent, signalTimeout));

    }

    /**
     * Called from both the timeout receiver and the signal listener. The record leaves as the
     * Serializable CELL_INFO extra of a local GENERATE_CELL_INFO_REPORT_EVENT broadcast.
     */
    public static void sendCellInfoReport(CellInfoHandler handler, CellInfoData data) {
        MessageTag.MCC.getTag();
        data.getMcc();
        MessageTag.MNC.getTag();
        data.getMnc();
        MessageTag.CELL_ID.getTag();
        data.getCellId();
        MessageTag.LOCATION_ID.getTag();
        data.getLocationId();
        MessageTag.NETWORK_STATE_TYPE.getTag();
        StringUtils.quote(data.getNetworkStateType());
        MessageTag.SCAN_TIME.getTag();
        data.getScanTime();
        MessageTag.ACCESS_NETWORK_STATE_SIGNAL.getTag();
        Arrays.toString(data.getAccessNetworkStateSignal())
                .replaceAll("\\bNA\\b", StringUtils.quote("NA"));
        MessageTag.ACCESS_NETWORK_STATE_SIGNAL2.getTag();
        Arrays.toString(data.getAccessNetworkStateSignal2())
                .replaceAll("\\bNA\\b", StringUtils.quote("NA"));

        LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(handler.context);
        Intent reportIntent = new Intent("GENERATE_CELL_INFO_REPORT_EVENT");
        reportIntent.putExtra("CELL_INFO", data);
        broadcasts.sendBroadcast(reportIntent);
    }

    public void onScanEvent(Event event, float incomingScanTime) {
        // Calls the base onAppEvent rather than this class's override, because the override would
        // start a second scan with the default scan time.
        super.onAppEvent(event.timestamp);
        scanCell(event.timestamp, incomingScanTime);
    }

    @Override
    public void onAppEvent(long timestamp) {
        super.onAppEvent(timestamp);
        scanCell(timestamp, DEFAULT_SCAN_TIME);
    }


    /**
     * Maps TelephonyManager network type ints to the labels LTE, 3G and 2G. These labels must
     * match the case labels in SignalStrengthListener, and get returns null for any type not
     * mapped.
     */
    public static class NetworkGenerationMap {

        public static final SparseArray<String> networkGenerations = new SparseArray<>();

        // Fill the map, TelephonyManager network type keys must be used
        static {
            networkGenerations.append(TelephonyManager.NETWORK_TYPE_LTE, "LTE");

            networkGenerations.append(TelephonyManager.NETWORK_TYPE_HSPAP, "3G");

            networkGenerations.append(TelephonyManager.NETWORK_TYPE_HSDPA, "3G");

            networkGenerations.append(TelephonyManager.NETWORK_TYPE_HSPA, "3G");

            networkGenerations.append(TelephonyManager.NETWORK_TYPE_HSUPA, "3G");

            networkGenerations.append(TelephonyManager.NETWORK_TYPE_UMTS, "3G");

            networkGenerations.append(TelephonyManager.NETWORK_TYPE_EDGE, "2G");

            networkGenerations.append(TelephonyManager.NETWORK_TYPE_GPRS, "2G");


        }
    }

    /**
     * getTag returns StringUtils.quote of the tag text followed by a colon, which serves as a key
     * prefix for a report line.
     */
    public enum MessageTag {
        MCC("mcc"),
        MNC("mnc"),
        CELL_ID("cell_id"),
        LOCATION_ID("location_id"),
        NETWORK_STATE_TYPE("network_state_type"),
        SCAN_TIME("scan_time"),
        ACCESS_NETWORK_STATE_SIGNAL("access_network_state_signal"),
        ACCESS_NETWORK_STATE_SIGNAL2("access_network_state_signal2");

        private final String tag;

        MessageTag(String tag){
            this.tag = tag;
        }

        public String getTag(){
            return StringUtils.quote(tag) + ":";
        }
    }
}
