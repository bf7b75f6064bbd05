/*
 * Base for the voice converters. Each subclass names its stored entity type through a
 * DaoKeyFactory and implements convert; this class loads the rows and builds the event data each
 * entry carries. queryEntries gets that type's DAO from the DaoProvider, fetches the rows for one
 * session and converts each. Subclasses call buildCommonData inside convert to fill the entry's
 * event info. An IllegalArgumentException from convert skips only that row and increments
 * failureCount.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.CommonVoiceData;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallCommonData;
import com.valsaro.coverage.jaldelix.voice.data.VoiceSession;
import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormatWithMilliseconds;

import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class VoiceIntentConverter<T, E extends BaseVoiceIntent> {
    /**
     * Static, so every converter formats timestamps through this one instance.
     */
    public static final TMobileDateFormatWithMilliseconds timestampFormat = new TMobileDateFormatWithMilliseconds();
    public final DaoKeyFactory<E> dao;
    public final DaoProvider databaseHelper;
    /**
     * Incremented once per row whose convert threw IllegalArgumentException, summed across all
     * queryEntries calls on this instance.
     */
    public int failureCount = 0;

    public VoiceIntentConverter(DaoKeyFactory<E> cls, DaoProvider databaseHelper) {
        this.dao = cls;
        this.databaseHelper = databaseHelper;
    }

    public abstract T convert(E e);

    public List<T> queryEntries(VoiceSession voiceSession) {
        List<E> entries;
        DaoKeyFactory<E> daoKeyFactory = this.dao;
        ArrayList arrayList = new ArrayList();
        try {
            // queryForEq selects rows whose voiceSessionId column equals the given session. If it
            // throws SQLException, the method goes on with an empty list and returns no entries.
            entries = this.databaseHelper.getDao(daoKeyFactory).queryForEq("voiceSessionId", voiceSession);
        } catch (SQLException e) {
            entries = new ArrayList<>();
            voiceSession.getCallId();
        }
        for (BaseVoiceIntent baseVoiceEntry : entries){
            try {
                arrayList.add(convert((E) baseVoiceEntry));
            } catch (IllegalArgumentException ignored) {
                this.failureCount++;
            }
        }
        return arrayList;
    }

    public VoiceCallCommonData buildCommonData(E voiceIntent) {
        CommonVoiceData commonVoiceData = voiceIntent.getCommonVoiceData();
        VoiceCallCommonData voiceCallCommonData = new VoiceCallCommonData();
        String networkStateType = commonVoiceData.getNetworkStateType();
        if (networkStateType != null) {
            try {
                voiceCallCommonData.setNetworkStateType(networkStateType.toUpperCase());
            } catch (IllegalArgumentException ignored) {
            }
        }
        String networkStateBand = commonVoiceData.getNetworkStateBand();
        if (networkStateBand != null) {
            voiceCallCommonData.setAccessNetworkStateBand(networkStateBand);
        }
        ArrayList arrayList = new ArrayList();
        String rssi = commonVoiceData.getRssi();
        if (rssi != null) {
            arrayList.add(rssi);
        }
        String rscp = commonVoiceData.getRscp();
        if (rscp != null) {
            arrayList.add(rscp);
        }
        // The altitude slot is added only when both rssi and rscp are present, so it then sits at
        // index 2. With only one of them present, no placeholder is inserted and later values
        // shift left.
        if (arrayList.size() == 2) {
            arrayList.add(commonVoiceData.getLocationAltitude() != null ? String.valueOf(commonVoiceData.getLocationAltitude()) : "null");
        }
        String rspr = commonVoiceData.getRspr();
        if (rspr != null) {
            arrayList.add(rspr);
        }
        String rsrq = commonVoiceData.getRsrq();
        if (rsrq != null) {
            arrayList.add(rsrq);
        }
        String sinr = commonVoiceData.getSinr();
        if (sinr != null) {
            arrayList.add(sinr);
        }
        // Size 6 is reached only when rssi, rscp, rspr, rsrq and sinr were all present (3 + 3), so
        // the delay then lands at index 6. For example, rssi, rscp and sinr alone give [rssi,
        // rscp, altitude, sinr] with no delay slot.
        if (arrayList.size() == 6) {
            if (commonVoiceData.getLocationDelay() != null) {
                arrayList.add(String.valueOf(commonVoiceData.getLocationDelay()));
            } else {
                arrayList.add("null");
            }
        }
        voiceCallCommonData.setAccessNetworkStateSignal(arrayList);
        voiceCallCommonData.setLocationLat(commonVoiceData.getLocationLat());
        voiceCallCommonData.setLocationLong(commonVoiceData.getLocationLong());
        voiceCallCommonData.setLocationPrecision(commonVoiceData.getLocationAccuracy());
        voiceCallCommonData.setCellId(String.valueOf(commonVoiceData.getCellId()));
        voiceCallCommonData.setLocationId(String.valueOf(commonVoiceData.getLocationId()));
        // getTimestamp is handed to new Date(long), which reads it as milliseconds since the
        // epoch.
        voiceCallCommonData.setTimestamp(timestampFormat.format(new Date(voiceIntent.getTimestamp())));
        voiceCallCommonData.setSequence((double) voiceIntent.getSequence());
        return voiceCallCommonData;
    }
}
