/*
 * Stores package install and removal history through three ORMLite-backed DAOs: applications keyed
 * by package name, timestamped events pointing at an application, and installed-application rows.
 * save resolves or creates the application row, appends an event, then adds or deletes the
 * installed row depending on the event type. findLatestEvent and eventsSince read events back,
 * refreshing each application before rebuilding PackageEvent values, and purgeUnused removes
 * applications no longer referenced. Every SQLException is swallowed, so failures show up as -1,
 * null or empty results rather than exceptions.
 */
package app.tracker;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import android.content.Context;

import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;
import com.valsaro.coverage.devicehealth.database.model.ApplicationEventModel;
import com.valsaro.coverage.devicehealth.database.model.ApplicationModel;
import com.valsaro.coverage.devicehealth.database.model.InstalledApplicationModel;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public class PackageEventStorage {
    public TrackerDao<InstalledApplicationModel> installedDao;
    public TrackerDao<ApplicationModel> appDao;
    public TrackerDao<ApplicationEventModel> eventDao;

    public PackageEventStorage() {
        Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
        installedDao = new TrackerDao<>(context, InstalledApplicationModel.class);
        appDao = new TrackerDao<>(context, ApplicationModel.class);
        eventDao = new TrackerDao<>(context, ApplicationEventModel.class);
    }

    /**
     * appId stays -1 when the lookup throws; otherwise it holds the id of the application row
     * matching the event's package.
     */
    public void save(PackageEvent event) {
        ApplicationModel app = event.getApp();
        int appId = -1;
        try {
            QueryBuilder<ApplicationModel, Integer> appBuilder = appDao.dao().queryBuilder();
            appBuilder.selectColumns("_id");
            appBuilder.where().eq("package", app.getPackageName());
            ApplicationModel existing = appBuilder.queryForFirst();
            if (existing == null || existing.getId().intValue() <= 0) {
                appDao.dao().createOrUpdate(app);
                appId = app.getId().intValue();
            } else {
                appDao.dao().refresh(existing);
                // Copies the stored id onto the event's own application object, so the event row
                // saved below points at the existing row instead of creating another.
                app.setId(existing.getId());
                appId = existing.getId().intValue();
                app = existing;
            }
        } catch (SQLException e) {
            // nothing
        }
        ApplicationEventModel model = new ApplicationEventModel(event.getActionType().ordinal(),
                event.getTimestamp(),
                event.getApp());
        eventDao.save(model);
        // Java evaluates the arguments left to right, so count() is taken before deleteById runs
        // and deletes the row whose id equals appId.
        if (event.getActionType() == PackageEvent.EventType.ADDED) {
            InstalledApplicationModel installed = new InstalledApplicationModel();
            installed.setApplication(event.getApp());
            installedDao.save(installed);
        } else {
            try {
                installedDao.reportFlush(BaseModelStorageEventReasonEnum.Default, installedDao.count(),
                        installedDao.dao().deleteById(appId));
            } catch (SQLException e) {
                // nothing
            }
        }
    }

    /**
     * Returns the application's row id, writing only when the package is new or its label differs
     * from the stored one; returns -1 if any query or write throws.
     */
    public int upsertApplication(ApplicationModel model) {
        try {
            QueryBuilder<ApplicationModel, Integer> builder = appDao.dao().queryBuilder();
            builder.where().eq("package", model.getPackageName());
            ApplicationModel existing = builder.queryForFirst();
            boolean needsInsert = false;
            if (existing != null) {
                if (!existing.getLabel().equals(model.getLabel())) {
                    existing.setLabel(model.getLabel());
                    needsInsert = true;
                }
                model = existing;
            } else {
                needsInsert = true;
            }
            if (needsInsert) {
                appDao.dao().createOrUpdate(model);
            }
            return model.getId().intValue();
        } catch (SQLException e) {
            // nothing
            return -1;
        }
    }

    /**
     * Joins events to the application with this package and orders by "column" descending, so the
     * first row is the newest event; returns null when there is none or the query throws.
     */
    public PackageEvent findLatestEvent(String packageName) {
        QueryBuilder<ApplicationEventModel, Integer> eventBuilder = eventDao.dao().queryBuilder();
        QueryBuilder<ApplicationModel, Integer> appBuilder = appDao.dao().queryBuilder();
        ApplicationEventModel eventModel = null;
        try {
            appBuilder.where().eq("package", packageName);
            eventBuilder.orderBy("column", false);
            eventModel = eventBuilder.join(appBuilder).queryForFirst();
        } catch (SQLException e) {
            //nothing
        }
        if (eventModel == null) {
            return null;
        }
        ApplicationModel app = eventModel.getApplication();
        try {
            // Fills the application's columns from its row before it goes into the PackageEvent; a
            // failed refresh is ignored and the object is used as it is.
            appDao.dao().refresh(app);
        } catch (SQLException e) {
            // nothing
        }
        return new PackageEvent(app,
                PackageEvent.EventType.values()[eventModel.getEventName()],
                eventModel.getTimeStamp());
    }

    public List<PackageEvent> eventsSince(long timestamp) {
        List<PackageEvent> events = new ArrayList<>();

        QueryBuilder<ApplicationEventModel, Integer> eventBuilder = eventDao.dao().queryBuilder();
        List<ApplicationEventModel> eventModels = null;
        try {
            // Strictly greater than the given timestamp, ascending, so results come oldest first;
            // an empty or failed query returns the immutable Collections.emptyList().
            eventBuilder.where().gt("column", String.valueOf(timestamp));
            eventBuilder.orderBy("column", true);
            eventModels = eventBuilder.query();
        } catch (SQLException e) {
            //nothing
        }
        if (eventModels == null || eventModels.isEmpty()) {
            return Collections.emptyList();
        }
        for (ApplicationEventModel eventModel : eventModels) {
            ApplicationModel app = eventModel.getApplication();
            try {
                appDao.dao().refresh(app);
            } catch (SQLException e) {
                // nothing
            }
            events.add(new PackageEvent(app, PackageEvent.EventType.values()[eventModel.getEventName()],
                    eventModel.getTimeStamp()));
        }
        return events;
    }

    /**
     * Deletes application rows that no event and no installed-application row refers to; both
     * subqueries are correlated through the "application" column matching Applications._id.
     */
    public void purgeUnused() {
        try {
            QueryBuilder<ApplicationEventModel, Integer> eventExistence = eventDao.dao().queryBuilder();
            eventExistence.selectColumns("application").where().eq("application",
                    new ColumnArg("Applications", "_id"));
            QueryBuilder<InstalledApplicationModel, Integer> installedExistence = installedDao.dao().queryBuilder();
            installedExistence.selectColumns("application").where().eq("application",
                    new ColumnArg("Applications", "_id"));
            DeleteBuilder<ApplicationModel, Integer> deleteBuilder = appDao.dao().deleteBuilder();
            deleteBuilder.where().not().exists(eventExistence).and().not().exists(installedExistence);
            appDao.deleteByQuery(deleteBuilder, BaseModelStorageEventReasonEnum.Default);
        } catch (SQLException e) {
            // nothing
        }
    }
}
