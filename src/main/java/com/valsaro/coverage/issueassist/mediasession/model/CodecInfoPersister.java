/*
 * Lets ORMLite store a CodecInfo in one long text column by writing it as JSON on save and parsing
 * it back on read, using the GsonUtils taken from the application component.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.j256.ormlite.support.DatabaseResults;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.sql.SQLException;

import app.json.GsonUtils;

public class CodecInfoPersister extends StringType {

  /**
   * ORMLite obtains the persister through getSingleton, so this instance is built when the class
   * loads and the application component must already be in place by then.
   */
  private static StringType singleTon = new CodecInfoPersister();
  public GsonUtils gsonUtils;

  public CodecInfoPersister() {
    super(SqlType.LONG_STRING, new Class[] { CodecInfo.class });
    AppComponentHolder appComponent = AppComponentHolder.instance;
    AppComponent component = (AppComponent) appComponent.component;
    gsonUtils = component.preferencesProvider.get();
  }

  public static StringType getSingleton() {
    return singleTon;
  }

  @Override
  public Object javaToSqlArg(FieldType fieldType, Object java) {
    return gsonUtils.toJsonAs(java, CodecInfo.class);
  }

  @Override
  public Object resultToJava(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
    return gsonUtils.fromJson(results.getString(columnPos), CodecInfo.class);
  }
}
