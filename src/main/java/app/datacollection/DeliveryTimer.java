/*
 * Measures how long items take to deliver, using named timers kept in a shared static map. A
 * caller gets or creates a timer with forName, calls startTiming with that name and an id, and
 * later calls endTiming with an equal id. endTiming removes the matching entry and formats the
 * elapsed uptime.
 */
package app.datacollection;

import android.os.SystemClock;
import android.text.format.DateUtils;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import util.Preconditions;

/**
 * Tracks delivery times for each pending item, matched by equality.
 */
public class DeliveryTimer {
  /**
   * Shared by all instances and looked up by name; startTiming and endTiming fail their state
   * check unless forName has already run for that name.
   */
  public static Map<String, DeliveryTimer> timers = Collections.synchronizedMap(new HashMap<>());

  /**
   * Entries pair an id with its start uptime in insertion order; an id started twice at different
   * times gets two entries, and endTiming removes the older one first.
   */
  public final Set<Map.Entry<Object, Long>> pending = Collections.synchronizedSet(new LinkedHashSet<>());

  public void startTiming(String description, Object id) {
    // Uptime is milliseconds since boot, excluding deep sleep, and is not affected by wall-clock
    // changes.
    long time = SystemClock.uptimeMillis();
    Preconditions.checkState(timers.containsKey(description));

    synchronized (pending) {
      DeliveryTimer timer = timers.get(description);
      Map.Entry<Object, Long> entry = new AbstractMap.SimpleEntry<>(id, time);
      timer.pending.add(entry);
    }
  }

  public void endTiming(String description, Object id) {
    long time = SystemClock.uptimeMillis();
    Objects.requireNonNull(id);
    Preconditions.checkState(timers.containsKey(description));

    synchronized (pending) {
      DeliveryTimer timer = timers.get(description);

      // Scans in start order and stops at the first entry whose id equals the given one; an id
      // that was never started leaves the set unchanged.
      Iterator<Map.Entry<Object, Long>> iterator = timer.pending.iterator();
      while (iterator.hasNext()) {
        Map.Entry<Object, Long> entry = iterator.next();
        if (id.equals(entry.getKey())) {
          iterator.remove();
          // For example, a start at 10000 and an end at 12500 give 2500 ms and 2 whole seconds,
          // formatted as elapsed time; 800 ms gives 0 seconds and stays as "800 ms".
          long delieryTime = time - entry.getValue();
          long delieverySeconds = delieryTime / 1000;

          String formattedTime = delieryTime + " ms";
          if (delieverySeconds > 0) {
            formattedTime = DateUtils.formatElapsedTime(delieverySeconds);
          }

          String.format("%s elapsed to deliver %s", formattedTime, id);
          break;
        }
      }
    }
  }

  /**
   * The unlocked read is the fast path; the second read under the class lock stops two racing
   * callers from each putting a new timer for the same name.
   */
  public static DeliveryTimer forName(String name) {
    DeliveryTimer timer = timers.get(name);
    if (timer == null) {
      synchronized (DeliveryTimer.class) {
        timer = timers.get(name);
        if (null == timer) {
          timer = new DeliveryTimer();
          timers.put(name, timer);
        }
      }
    }
    return timer;
  }
}
