/*
 * Lets ORMLite keep an Environment in one long string column as JSON. Writes serialize through the
 * app-wide GsonUtils. Reads build a Gson that routes BaseCell-typed values (the primary cell and
 * each neighbor cell) through ModelDeserializer.
 */
package com.valsaro.coverage.issueassist.base.commons;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.j256.ormlite.support.DatabaseResults;
import com.valsaro.coverage.issueassist.base.telephony.model.BaseCell;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.sql.SQLException;

import token.ModelDeserializer;
import app.json.GsonUtils;

public class EnvironmentPersister extends StringType {

    /**
     * One shared instance is created eagerly and is handed out through getSingleton, which is how
     * ORMLite obtains custom persisters.
     */
    private static final StringType instance = new EnvironmentPersister();

    /**
     * Resolved from the app component when the singleton is built at class load, so
     * AppComponentHolder must already hold its component by then.
     */
    public GsonUtils gsonUtils = ((AppComponent) AppComponentHolder.instance.component).preferencesProvider.get();

    private EnvironmentPersister() {
        // LONG_STRING is used so that serialized cell lists are not limited to a short varchar.
        super(SqlType.LONG_STRING, new Class[]{Environment.class});
    }

    public static StringType getSingleton() {
        return instance;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object obj) {
        return gsonUtils.toJsonAs(obj, Environment.class);
    }

    @Override
    public Object resultToJava(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        String json = results.getString(columnPos);

        // A new Gson is built for every row that is read.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(BaseCell.class, new ModelDeserializer(0));
        Gson gson = builder.create();

        return gson.fromJson(json, Environment.class);
    }
}
