/*
 * Lists the categories that storage use is split into, each with a short string key and a string
 * resource for its display title. A fixed display order, with FREE last, is kept apart from the
 * declaration order.
 */
package com.valsaro.coverage.devicehealth.test.impl.storage;

import android.content.Context;

import app.resources.StringResourceIds;

public enum StorageCategory {

  FREE("free", StringResourceIds.storage_category_free),
  PICTURES_AND_MOVIES(
      "pictures_movies",
      StringResourceIds.storage_category_photos_videos
  ),
  AUDIO("audio", StringResourceIds.storage_category_audio),
  DOWNLOADS("downloads", StringResourceIds.storage_category_downloads),
  CACHE("cache", StringResourceIds.storage_category_cache),
  APPS("apps", StringResourceIds.storage_category_apps),
  MISCELLANEOUS_FILES("misc", StringResourceIds.storage_category_misc),
  SMS_MMS("sms_mms", StringResourceIds.storage_category_sms_mms);

  /**
   * This order differs from declaration order: APPS comes first, FREE moves from first to last.
   */
  private static final StorageCategory[] DEFAULT_SORTED_LIST = {
      APPS,
      AUDIO,
      PICTURES_AND_MOVIES,
      DOWNLOADS,
      MISCELLANEOUS_FILES,
      CACHE,
      SMS_MMS,
      FREE
  };

  private String key;
  private int    titleResId;

  StorageCategory(final String keyParam, final int titleResIdParam) {
    key = keyParam;
    titleResId = titleResIdParam;
  }

  /**
   * Returns the shared array itself, not a copy, so a write into it changes the order seen by
   * every later caller.
   */
  public static StorageCategory[] getDefaultSortedList() {
    return DEFAULT_SORTED_LIST;
  }

  public String getKey() {
    return key;
  }

  /**
   * The title is resolved through the given Context each time, so it follows the current resource
   * configuration such as locale.
   */
  public String getTitle(final Context contextParam) {
    return contextParam.getString(titleResId);
  }

}
