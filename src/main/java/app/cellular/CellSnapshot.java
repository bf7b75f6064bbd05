/*
 * Stores one reading of device location and cellular network state as an ORMLite row. The id
 * constructor fetches a location facade and a network-utilities object from the app component, and
 * takeCellularSnapshot() then copies the current location and call info from them into the
 * persisted fields. Those two collaborators exist only on objects built with the id constructor,
 * so takeCellularSnapshot() needs that constructor first.
 */
package app.cellular;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.valsaro.coverage.frameworks.data.CallInfoData;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.location2.LocationFacade;

import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;

import model.BaseModel;

public class CellSnapshot extends BaseModel {

    @DatabaseField
    public float latitude;

    @DatabaseField
    public float longitude;

    @DatabaseField
    public float accuracy;

    @DatabaseField
    public int dBm;

    @DatabaseField
    public int asu;

    @DatabaseField
    public long cellId;

    @DatabaseField
    public int simState;

    @DatabaseField
    public int dataState;

    @DatabaseField
    public String mcc;

    @DatabaseField
    public String mnc;

    @DatabaseField
    public int lac;

    @DatabaseField
    public boolean roamingState;

    @DatabaseField(columnName = "networkType")
    public int networkType;

    @DatabaseField
    public boolean wifiConnectedState;

    @DatabaseField
    public String provider;

    /**
     * Not annotated, so it is not persisted and is null on rows ORMLite loads back.
     */
    public LocationFacade sharedLocationManager;
    public CommonNetworkUtils networkUtils;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back; it leaves both
     * collaborators null, so takeCellularSnapshot() must not be called on such an object.
     */
    public CellSnapshot() {
    }

    public CellSnapshot(long id) {
        super(id);
        // Resolves the collaborators through the global component holder, which must already hold
        // an AppComponent or the cast fails.
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        sharedLocationManager = appComponent.locationFacadeProvider.get();
        networkUtils = appComponent.networkUtilsProvider.get();
    }

    public void takeCellularSnapshot(){
        Location location = sharedLocationManager.getLocation();
        // With no location, latitude, longitude, accuracy and provider keep their earlier values,
        // which are 0 and null on a fresh object.
        if(location != null){
            // Narrowing double to float keeps about seven significant digits, enough for roughly
            // metre-level coordinates.
            latitude = (float) location.getLatitude();
            longitude = (float) location.getLongitude();
            accuracy = location.getAccuracy();
            provider = location.getProvider();
        }
        CallInfoData callInfoData = networkUtils.getCallInfo();
        // With no call info, every radio field keeps its earlier value rather than being cleared.
        if(callInfoData != null){
            dBm = callInfoData.getDbm();
            asu = callInfoData.getAsu();
            mcc = callInfoData.getMcc();
            mnc = callInfoData.getMnc();
            lac = callInfoData.getLac();
            roamingState = callInfoData.getRoamingState();
            dataState = callInfoData.getDataState();
            simState = callInfoData.getSimState();
            networkType = callInfoData.getNetworkType();
            wifiConnectedState = callInfoData.getWifiConnectedState();
            cellId = callInfoData.getCellId();
        }
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getdBm() {
        return dBm;
    }

    public int getAsu() {
        return asu;
    }

    public long getCellId() {
        return cellId;
    }

    public int getSimState() {
        return simState;
    }

    public int getDataState() {
        return dataState;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public int getLac() {
        return lac;
    }

    public boolean isRoamingState() {
        return roamingState;
    }

    public int getNetworkType() {
        return networkType;
    }

    public boolean isWifiConnectedState() {
        return wifiConnectedState;
    }

    public String getProvider() {
        return provider;
    }
}
