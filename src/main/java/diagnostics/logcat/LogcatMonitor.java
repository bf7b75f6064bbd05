/*
 * LogcatListener subclass that reports itself inactive and ignores every callback, including
 * lines, entries, removals, start, stop, errors and clears.
 */
package diagnostics.logcat;

import android.content.Context;

import app.component.DependencyFactory;

import com.valsaro.coverage.jaldelix.lte.logcat.LogcatListener;

public class LogcatMonitor extends LogcatListener {
  public LogcatMonitor(Context context, DependencyFactory factory) {
    super(context, factory);
  }

  @Override public boolean isActive() {
    // Constant false, since the class keeps no state to report.
    return false;
  }

  @Override public void onLine(String line) {
  }

  @Override public void onEntry(LogItem entry) {
  }

  @Override public void onEntryRemoved(LogItem entry) {
  }

  @Override public void onStart() {
  }

  @Override public void onStop() {
  }

  @Override public void onError() {
  }

  @Override public void onClear() {
  }
}
