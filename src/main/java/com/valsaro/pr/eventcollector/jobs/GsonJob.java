/*
 * Gives every job subclass one shared Gson, built once when the class loads, plus a context and
 * database set by callers. The Gson uses DateSerializer for Date values and
 * AddEventJob.PageNameExclusion, so any field named pageName is dropped from JSON written or read
 * through it.
 */
package com.valsaro.pr.eventcollector.jobs;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valsaro.pr.eventcollector.EventCollectorDatabase;

import serialization.DateSerializer;

import java.util.Date;

public abstract class GsonJob extends Job {

    public static final String GSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateSerializer());
        builder.setDateFormat(GSON_DATE_FORMAT);
        // Gson applies the strategy to both serialization and deserialization, so parsing stored
        // JSON back also ignores pageName.
        Object exclude = new AddEventJob.PageNameExclusion();
        builder.setExclusionStrategies((ExclusionStrategy) exclude);
        gson = builder.create();

    }

    public Context context;
    public EventCollectorDatabase db;

    public GsonJob() {
        super();
        name = "GsonJob";
        jobId = GSON_JOB;
    }

    public Context getContext() {
        return context;
    }

    public EventCollectorDatabase getDb() {
        return db;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDb(EventCollectorDatabase db) {
        this.db = db;
    }
}
