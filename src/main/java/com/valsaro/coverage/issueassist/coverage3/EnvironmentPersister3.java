/*
 * Acts as an ORMLite field type that stores an Environment as JSON text in a LONG_STRING column
 * and reads it back. Writing goes through the application's GsonUtils. Reading builds a new Gson
 * that uses ModelDeserializer for BaseCell, so the two directions use different Gson setups. A
 * single shared instance is handed out by getSingleton.
 */
package com.valsaro.coverage.issueassist.coverage3;

import com.google.gson.GsonBuilder;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.j256.ormlite.support.DatabaseResults;
import com.valsaro.coverage.issueassist.base.telephony.model.BaseCell;
import com.valsaro.coverage.issueassist.coverage3.model.Environment;

import app.component.AppComponentHolder;

import java.sql.SQLException;

import app.json.GsonUtils;

import token.ModelDeserializer;

public class EnvironmentPersister3 extends StringType {
	private static final StringType instance = new EnvironmentPersister3();

	/**
	 * This is resolved when the singleton is created during class initialization, so the
	 * application component must be set before this class is first used.
	 */
	public GsonUtils gsonUtils = ((app.component.AppComponent) AppComponentHolder.instance.component).preferencesProvider.get();

	private EnvironmentPersister3() {
		super(SqlType.LONG_STRING, new Class[] {Environment.class});
	}

	public static StringType getSingleton() {
		return instance;
	}

	@Override
	public Object javaToSqlArg(final FieldType fieldType, final Object data) {
		return gsonUtils.toJsonAs(data, Environment.class);
	}

	@Override
	public Object resultToJava(final FieldType fieldType, final DatabaseResults results, final int columnPos)
			throws SQLException {
		final String json = results.getString(columnPos);
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(BaseCell.class, new ModelDeserializer(0));
		return gsonBuilder.create().fromJson(json, Environment.class);
	}
}
