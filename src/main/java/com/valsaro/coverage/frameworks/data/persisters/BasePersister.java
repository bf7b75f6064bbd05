/*
 * Lets ORMLite store an object of one chosen class in a single long-string column by writing it as
 * JSON and parsing it back on read. A subclass fixes that class through the constructor. The two
 * private helpers each build a Gson converter with a LocationInfo type adapter registered and HTML
 * escaping turned off. The two ORMLite overrides call those helpers and pass null through
 * unchanged in both directions.
 */
package com.valsaro.coverage.frameworks.data.persisters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.LongStringType;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.utils.LocationInfoUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BasePersister<T> extends LongStringType {

    /**
     * Target class handed to Gson when parsing a column value; set once by the constructor.
     */
    private Class<T> type;

    public BasePersister(Class<T> type) {
        // Declares the column as LONG_STRING and reports the target class as the Java type this
        // persister handles.
        super(SqlType.LONG_STRING, new Class[] {
                type
        });
        this.type = type;
    }

    private String getJsonFromMyFieldClass(T t) {
        ConcurrentLinkedQueue<Gson> jsonConverterQueue =
                new ConcurrentLinkedQueue<Gson>();
        Gson jsonConverter = jsonConverterQueue.poll();
        if (jsonConverter == null) {
            GsonBuilder builder = new GsonBuilder();
            LocationInfoUtils locationInfoUtils = new LocationInfoUtils();
            // LocationInfo values go through the adapter from LocationInfoUtils instead of plain
            // field reflection, and the read path registers the same adapter so written text
            // parses back.
            builder.registerTypeAdapter(LocationInfo.class, locationInfoUtils.adapter);
            // With escaping off, characters such as < and & are written as themselves rather than
            // as Unicode escapes.
            builder.disableHtmlEscaping();
            jsonConverter = builder.create();
        }

        try {
            return jsonConverter.toJson(t);
        } finally {
            jsonConverterQueue.add(jsonConverter);
        }
    }

    private T getMyFieldClassFromJson(String data) {

        ConcurrentLinkedQueue<Gson> jsonConverterQueue =
                new ConcurrentLinkedQueue<Gson>();
        Class<T> oinstance = type;
        Gson jsonConverter = jsonConverterQueue.poll();

        if (jsonConverter == null) {
            GsonBuilder builder = new GsonBuilder();
            LocationInfoUtils locationInfoUtils = new LocationInfoUtils();
            builder.registerTypeAdapter(LocationInfo.class, locationInfoUtils.adapter);
            builder.disableHtmlEscaping();
            jsonConverter = builder.create();
        }
        try {
            // Parses with the same adapter setup the writer used, so text produced by
            // getJsonFromMyFieldClass reads back into the target class.
            return jsonConverter.fromJson(data, oinstance);
        } finally {
            jsonConverterQueue.add(jsonConverter);
        }
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        // A null field becomes SQL NULL. Any other value is serialized to a JSON string, and
        // because the cast to T is unchecked, the object's runtime class decides what Gson writes.
        final String res = (javaObject != null ?
                getJsonFromMyFieldClass((T) javaObject) : null);
        return res;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // A NULL column comes back as null; otherwise the value is taken to be JSON text and
        // parsed into the target class.
        final Object obj = (sqlArg != null ? getMyFieldClassFromJson((String) sqlArg) : null);
        return obj;

    }
}
