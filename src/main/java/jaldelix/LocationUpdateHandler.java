/*
 * Writes a location fix onto the database records of the event that requested it. applyLocation
 * picks one of four branches (voice, cell scan, LTE or 5G NR) by the data class of the given DAO
 * key and looks up the record by event id. It then either copies coordinates into existing rows or
 * stores a separate location row. An id that matches nothing is skipped; SQL failures after the
 * lookup are swallowed, while failures of the lookup itself propagate as SQLException.
 */
package jaldelix;

import android.location.Location;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.jaldelix.JaldeLixReportManager;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.jaldelix.lte.data.JaldeLixLteId;
import com.valsaro.coverage.jaldelix.lte.data.LocationData;
import com.valsaro.coverage.jaldelix.nr5G.data.JaldeLixNr5gId;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrLocationData;
import com.valsaro.coverage.jaldelix.scan.data.CellInfoData;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.CommonVoiceData;

import java.sql.SQLException;
import java.util.List;

import app.datacollection.DaoProvider;
import location.LocationDataConverter;
import lte.LteLocationDataConverter;
import storage.DaoKeyFactory;

public class LocationUpdateHandler {
    /**
     * Taken from the application component when the handler is built, so that component must
     * already be set; it computes the delay between a record's timestamp and the fix.
     */
    public JaldeLixReportManager helper = ((AppComponent) AppComponentHolder.instance.component).createLogSink();

    /**
     * A data class that matches no branch writes nothing.
     */
    public void applyLocation(LocationUpdateEvent event, DaoKeyFactory daoKeyFactory, DaoProvider daoProvider) throws SQLException {
        // isAssignableFrom accepts any subclass of BaseVoiceIntent, while the other branches
        // require the exact class.
        if (BaseVoiceIntent.class.isAssignableFrom(daoKeyFactory.dataClass)) {
            Dao<BaseVoiceIntent, Long> voiceDao = daoProvider.getDao(daoKeyFactory);
            BaseVoiceIntent voiceIntent = voiceDao.queryForId(event.eventId);
            Location location = event.location;
            if (voiceIntent != null) {
                try {
                    // The fix is written to the linked common voice row, saved through its own DAO
                    // before the intent row.
                    CommonVoiceData commonVoiceData = voiceIntent.getCommonVoiceData();
                    commonVoiceData.setLocationLat(location.getLatitude());
                    commonVoiceData.setLocationLong(location.getLongitude());
                    commonVoiceData.setLocationAccuracy(location.getAccuracy());
                    commonVoiceData.setLocationDelay(helper.getTimeDifferenceSeconds(voiceIntent.getTimestamp(), location));
                    daoProvider.getDao(DaoKeyFactory.forClass(CommonVoiceData.class)).update(commonVoiceData);
                    daoProvider.getDao(daoKeyFactory).update(voiceIntent);
                } catch (SQLException ignored) {
                }
            }
        } else if (CellInfoData.class.equals(daoKeyFactory.dataClass)) {
            Dao<CellInfoData, Long> cellInfoDao = daoProvider.getDao(daoKeyFactory);
            CellInfoData cellInfo = cellInfoDao.queryForId(event.eventId);
            Location location = event.location;
            if (cellInfo != null) {
                try {
                    // Every cell row sharing the requested row's measureDate gets the same fix,
                    // with the delay always computed from the requested row's timestamp.
                    List<CellInfoData> cellInfoList = cellInfoDao.queryBuilder().where().eq("measureDate", cellInfo.getMeasureDate()).query();
                    for (CellInfoData item : cellInfoList) {
                        // Coordinates are narrowed to float here, keeping about seven significant
                        // digits, e.g. 47.123456789 becomes roughly 47.12346.
                        item.setLocationLon((float) location.getLongitude());
                        item.setLocationLat((float) location.getLatitude());
                        item.setLocationPrecision(location.getAccuracy());
                        item.setLocationDelay(helper.getTimeDifferenceSeconds(cellInfo.getTimestamp(), location));
                        cellInfoDao.update(item);
                    }
                } catch (SQLException ignored) {
                }
            }
        } else if (JaldeLixLteId.class.equals(daoKeyFactory.dataClass)) {
            Dao<JaldeLixLteId, Long> lteDao = daoProvider.getDao(daoKeyFactory);
            Dao<LocationData, Long> locationDao = daoProvider.getDao(DaoKeyFactory.forClass(LocationData.class));
            JaldeLixLteId lteId = lteDao.queryForId(event.eventId);
            Location location = event.location;
            if (lteId != null) {
                try {
                    LteLocationDataConverter converter = new LteLocationDataConverter();
                    // The converter may return null, and then nothing is stored.
                    LocationData locationData = converter.toData(location, lteId.getTimestamp(), lteId);
                    if (locationData != null) {
                        // Reusing the id of an existing location row for this LTE record makes
                        // createOrUpdate update that row instead of adding a second one.
                        LocationData existentLocation = locationDao.queryBuilder().where().eq("jaldeLixLteId", lteId).queryForFirst();
                        if (existentLocation != null) {
                            locationData.setId(existentLocation.getId());
                        }
                        locationDao.createOrUpdate(locationData);
                    }
                } catch (SQLException ignored) {
                }
            }
        } else if (JaldeLixNr5gId.class.equals(daoKeyFactory.dataClass)) {
            // Same upsert as the LTE branch, keyed by the NR record.
            Dao<JaldeLixNr5gId, Long> dao = daoProvider.getDao(daoKeyFactory);
            Dao<NrLocationData, Long> locationDao = daoProvider.getDao(DaoKeyFactory.forClass(NrLocationData.class));
            JaldeLixNr5gId nr5gId = dao.queryForId(event.eventId);
            Location location = event.location;
            if (nr5gId != null) {
                try {
                    LocationDataConverter converter = new LocationDataConverter();
                    // The cast assumes the converter returns an NrLocationData for an NR record.
                    NrLocationData locationData = (NrLocationData) converter.toData(location, nr5gId.getTimestamp(), nr5gId);
                    if (locationData != null) {
                        // The column name here is "JaldeLixNr5gId", unlike the LTE branch, and
                        // must match the stored field.
                        NrLocationData existentLocation = locationDao.queryBuilder().where().eq("EchoLocateNr5gId", nr5gId).queryForFirst();
                        if (existentLocation != null) {
                            locationData.setId(existentLocation.getId());
                        }
                        locationDao.createOrUpdate(locationData);
                    }
                } catch (SQLException ignored) {
                }
            }
        }
    }
}
