/*
 * Decides whether two intents match by comparing their actions and then the values of the extras
 * named in the configured ExtraKeys.
 */
package app.datacollection;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class IntentExtrasMatcher implements IntentConstants.IntentMatchable {

  public final IntentConstants.ExtraKeys filter;

  public IntentExtrasMatcher(IntentConstants.ExtraKeys filter) {
    this.filter = filter;
  }

  public boolean matches(Intent filterIntent, Intent originalIntent) {
    // The same reference matches, including two nulls.
    if (filterIntent == originalIntent) return true;
    if (filterIntent == null || originalIntent == null) return false;

    String filterAction = filterIntent.getAction();
    String originalAction = originalIntent.getAction();
    Map<?, ?> queryBuilders = IntentConstants.queryBuilders;

    // Actions must be equal; two null actions count as equal.
    if (!(filterAction == null ? originalAction == null : filterAction.equals(originalAction))) {
      return false;
    }

    // With no keys configured, a matching action is enough.
    if (filter.keys.isEmpty()) {
      return true;
    }

    Bundle filterExtras = filterIntent.getExtras();
    Bundle originalExtras = originalIntent.getExtras();

    // Comparing any key needs an extras bundle on both intents.
    if (filterExtras == null || originalExtras == null) {
      return false;
    }

    for (String key : filter.keys) {
      Object filterValue = filterExtras.get(key);
      Object originalValue = originalExtras.get(key);

      // A key missing from both bundles counts as equal; values compare with equals, so Integer 1
      // and Long 1 differ.
      if (!(filterValue == null ? originalValue == null : filterValue.equals(originalValue))) {
        return false;
      }
    }

    return true;
  }
}
