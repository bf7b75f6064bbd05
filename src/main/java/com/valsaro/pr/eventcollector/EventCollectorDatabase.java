package com.valsaro.pr.eventcollector;

import androidx.room.RoomDatabase;

import com.valsaro.pr.eventcollector.models.EventDao;

/**
 * Room database "EventCollectionDb" holding the EventReference table (EventCollectorDatabase_Impl).
 */
public abstract class EventCollectorDatabase extends RoomDatabase {
    public abstract EventDao getEventDao();
}
