/*
 * Opens the private "sdk" shared preferences file once and keeps a single editor for it; clear()
 * removes every entry in that file through this editor and commits synchronously.
 */
package com.valsaro.popsigning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

public class Prefs
{
  public SharedPreferences preferences = null;

  public SharedPreferences.Editor editor = null;

  @SuppressLint("CommitPrefEdits")
  public Prefs(Context ctx)
  {
    preferences = ctx.getSharedPreferences("sdk", Context.MODE_PRIVATE);

    if (preferences == null) {
      throw new IllegalStateException("unable to fetch SharedPreferences");
    }

    editor = preferences.edit();
    // The editor has no pending changes at this point, so apply() writes nothing.
    editor.apply();
  }

  @Keep
  public void clear()
  {
    editor.clear();
    editor.commit();
  }
}
