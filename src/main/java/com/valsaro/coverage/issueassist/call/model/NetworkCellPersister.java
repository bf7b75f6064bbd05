/*
 * ORMLite persister that stores a NetworkCell as JSON text in a LONG_STRING column and reads it
 * back with the same GsonUtils, so both directions share one type mapping.
 */
package com.valsaro.coverage.issueassist.call.model;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.j256.ormlite.support.DatabaseResults;
import com.valsaro.coverage.issueassist.base.telephony.NetworkCell;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.sql.SQLException;

import app.json.GsonUtils;

public class NetworkCellPersister extends StringType {

  /**
   * Built during class initialization, which reads AppComponentHolder, so the app component must
   * exist before ORMLite first reaches this persister through getSingleton.
   */
  private static StringType singleTon = new NetworkCellPersister();

  public GsonUtils gsonUtils =
      ((AppComponent) AppComponentHolder.instance.component).preferencesProvider.get();

  public static StringType getSingleton() {
    return singleTon;
  }

  public NetworkCellPersister() {
    super(SqlType.LONG_STRING, new Class[]{NetworkCell.class});
  }

  @Override
  public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
    return gsonUtils.toJsonAs(javaObject, NetworkCell.class);
  }

  @Override
  public Object resultToJava(FieldType fieldType, DatabaseResults results, int columnPos)
      throws SQLException {
    return gsonUtils.fromJson(results.getString(columnPos), NetworkCell.class);
  }

}
