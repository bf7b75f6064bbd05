package com.valsaro.pr.eventcollector.models;

import java.util.List;

/**
 * Room DAO of the stored events (implemented by EventDao_Impl).
 */
public interface EventDao {
    void deleteEvent(EventReference event);

    void updateEvent(EventReference event);

    long insertEvent(EventReference event);

    void deleteEvents(List<EventReference> events);

    void nukeTable();

    List<EventReference> selectAllEvents();

    EventReference findEventById(long id);

    EventReference findEventUsingFilter(String filter);

    EventReference[] loadEvents(String filter, long count);

    EventReference[] loadJSONEvents(String filter, long count);

    EventReference[] loadEventsOlderThan(long timestamp, long count);

    EventReference[] loadEventsByFilterPriorityTime(String filter, long insertTime, long count);

    EventReference[] loadRemovalCandidatesEvents(String filter, long timestamp, long count);

    EventReference[] loadEventsStringEventOlderThan(long timestamp, long count);

    EventReference[] loadEventsOldestEventsToLimit(String filter, long limit);

    int nonObservabilityEvents();

    int countOfAllEvents();

    int countForegroundEvents();

    int countEventsOfType(String filter);

    int countEventsOfTypeWithEnvelope(String filter);

    int countEventsOfTypeNoEnvelope(String filter);

    int countObservabilityEvents();

    int agedNonObservabilityEvents(long timestamp);
}
