/*
 * Keeps, for each thread, a stack of labeled intervals, each timed by a SystemClockPeriod created
 * when the interval starts. startInterval pushes onto the calling thread's list and endInterval
 * pops the newest, so intervals nest and must end on the thread that started them, in reverse
 * order.
 */
package timing;

import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer for named intervals. Tracks timers thread-locally.
 */
public final class IntervalTimer {

    public static final ThreadLocal<List<Interval>> intervals = new ThreadLocal<List<Interval>>() {
        @Override
        public List<Interval> initialValue() {
            return new ArrayList<>();
        }
    };

    public static void startInterval(String label) {
        List<Interval> list = intervals.get();
        Interval interval = new Interval(label);
        list.add(interval);
    }

    public static void endInterval() {
        List<Interval> list = intervals.get();
        // Ending more intervals than were started on this thread throws.
        if (list.isEmpty()) {
            throw new IllegalStateException("endInterval() called without startInterval()");
        }

        // Removing the last element keeps the order last-in, first-out.
        Interval interval = list.remove(list.size() - 1);
        String label = interval.label;
        interval.timer.getDuration();
    }

    public static final class Interval {
        public final String label;
        // measures this interval
        public final SystemClockPeriod timer = new SystemClockPeriod();

        public Interval(String label) {
            this.label = label;
        }
    }
}
