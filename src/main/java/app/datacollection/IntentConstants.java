/*
 * Holds the shared intent-matching types: a read-only, empty query builder map and ExtraKeys, the
 * set of extra names compared by IntentExtrasMatcher.
 */
package app.datacollection;

import android.content.Intent;
import android.content.IntentFilter;

import com.j256.ormlite.stmt.QueryBuilder;

import model.BaseModel;
import storage.DaoKeyFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Constants used for matching intents.
 */
public class IntentConstants {

  public static final Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> queryBuilders;

  static {
    new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // Collections.emptyMap is immutable, so any put on queryBuilders throws
    // UnsupportedOperationException.
    queryBuilders = Collections.emptyMap();
  }

  public static class ExtraKeys {
    public Set<String> keys = new HashSet<>();
  }

  public interface IntentMatchable {
  }

}
