/*
 * Lets ORMLite keep a PlaybackInfo in one long text column, turning it into JSON on write and
 * parsing the column text back into a PlaybackInfo on read, with GsonUtils taken from the
 * application component.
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

public class PlaybackInfoPersister extends StringType {

  /**
   * ORMLite looks the persister up through getSingleton, so this instance is created when the
   * class loads and the application component must already exist at that point.
   */
  private static StringType singleTon = new PlaybackInfoPersister();
  public GsonUtils gsonUtils;

  public PlaybackInfoPersister() {
    super(SqlType.LONG_STRING, new Class[] { PlaybackInfo.class });
    AppComponentHolder appComponent = AppComponentHolder.instance;
    AppComponent component = (AppComponent) appComponent.component;
    gsonUtils = component.preferencesProvider.get();
  }

  public static StringType getSingleton() {
    return singleTon;
  }

  @Override
  public Object javaToSqlArg(FieldType fieldType, Object java) {
    return gsonUtils.toJsonAs(java, PlaybackInfo.class);
  }

  @Override
  public Object resultToJava(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
    return gsonUtils.fromJson(results.getString(columnPos), PlaybackInfo.class);
  }
}
