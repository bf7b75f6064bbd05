/*
 * Base for database jobs, holding the Android context and database that are set on them.
 */
package com.valsaro.pr.eventcollector.jobs;

import android.content.Context;

import com.valsaro.pr.eventcollector.EventCollectorDatabase;

public abstract class ContextDBJob extends GsonJob {

    /**
     * These fields hide GsonJob's fields of the same names. The accessors below override
     * GsonJob's, so callers going through them use these copies.
     */
    public Context context;
    public EventCollectorDatabase db;

    public ContextDBJob() {
        super();
        name = getClass().getSimpleName();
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
