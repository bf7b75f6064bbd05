/*
 * Turns two successive /proc samples into a ranked per-app usage estimate. Each sampleUsages call
 * reads every process's CPU user time through the ProcStatReader singleton, reads per-uid TCP byte
 * counters, spreads each uid's bytes over its running processes, and compares the result with the
 * snapshot kept from the previous call. The first call only stores that snapshot and returns an
 * empty list. From the second call on, each process gets a score that mixes its share of the
 * user-time and traffic deltas, and the list is sorted with BatteryUsageComparator.
 */
package app.batteryusage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;
import com.valsaro.coverage.velretia.batteryusagebyapp.BatteryUsageComparator;
import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class BatteryUsageReport {
    public BatteryUsageComparator comparator;
    /**
     * Process stats from the last successful sample, keyed by pid; null until the first sample,
     * which is what makes that sample a baseline only.
     */
    public SparseArrayCompat<ProcessStat> previousSnapshot;

    public ActivityManager activityManager;
    /**
     * One list reused across calls: it is cleared and refilled each time, so a list returned
     * earlier changes when sampleUsages runs again.
     */
    public List<BatteryUsageEntry> usages;

    public BatteryUsageReport() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        Objects.requireNonNull(component);
        this.comparator = new BatteryUsageComparator();
        this.activityManager = (ActivityManager) component.contextProvider.get().getSystemService(Context.ACTIVITY_SERVICE);
        this.usages = new ArrayList<>();
    }

    public List<BatteryUsageEntry> sampleUsages() {
        ProcStatReader instance = ProcStatReader.getInstance();
        Objects.requireNonNull(instance);
        Looper.getMainLooper();
        Looper.myLooper();
        // The reader's map is shared and refilled from scratch, so pids that have exited drop out
        // of the sample.
        instance.processes.clear();
        // When /proc is unreadable nothing is sampled, and the list from the previous call comes
        // back unchanged.
        if (new File("/proc/1/stat").canRead()) {
            String[] list = instance.procDir.list();
            if (list != null) {
                for (String pidName : list) {
                    // Only numeric /proc entries are processes; a process whose stat file fails to
                    // open or whose stat line doesn't parse is skipped.
                    if (TextUtils.isDigitsOnly(pidName)) {
                        int parseInt = Integer.parseInt(pidName);
                        try {
                            ProcessStat readProcessStat = instance.readProcessStat(pidName);
                            if (readProcessStat != null) {
                                instance.processes.put(parseInt, readProcessStat);
                            }
                        } catch (IOException e) {
                            e.getMessage();
                        }
                    }
                }
            }
            try {
                instance.readCpuTime();
            } catch (IOException ignored) {
            }
            SparseArrayCompat<ProcessStat> current = instance.processes;
            this.usages.clear();
            // Direction 1 gives sent bytes and 2 received bytes; they come back in separate maps,
            // so holding both at once is fine.
            SparseArrayCompat<Long> sentByUid = ProcStatReader.getInstance().readNetworkBytes(1);
            SparseArrayCompat<Long> receivedByUid = ProcStatReader.getInstance().readNetworkBytes(2);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = this.activityManager.getRunningAppProcesses();
            SparseArrayCompat<ProcessStat> uidProcesses = new SparseArrayCompat<>(10);
            // Each uid's traffic is split evenly over its running processes.
            for (int i = 0; i < sentByUid.size(); i++) {
                uidProcesses.clear();
                int uid = sentByUid.keyAt(i);
                long sent = sentByUid.get(uid, 0L);
                long received = receivedByUid.get(uid, 0L);
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if (info.uid == uid) {
                        ProcessStat stat = (ProcessStat) current.get(info.pid);
                        if (stat != null) {
                            uidProcesses.append(stat.pid, stat);
                        }
                    }
                }
                // Integer division: a uid with 1000 sent bytes and three running processes gives
                // each 333, and a uid with no running process in the sample assigns its bytes to
                // nobody.
                int count = uidProcesses.size();
                for (int j = 0; j < count; j++) {
                    ProcessStat stat = (ProcessStat) uidProcesses.valueAt(j);
                    long divisor = (long) count;
                    stat.transferredBytes = sent / divisor;
                    stat.receivedBytes = received / divisor;
                }
            }
            if (this.previousSnapshot != null) {
                // Names from the running-app list replace the names read from /proc; processes
                // absent from that list keep their /proc name.
                for (ActivityManager.RunningAppProcessInfo next : this.activityManager.getRunningAppProcesses()) {
                    ProcessStat stat = (ProcessStat) current.get(next.pid);
                    if (stat != null) {
                        stat.processName = next.processName;
                    }
                }
                long totalUserTime = 0;
                long totalBytes = 0;
                // Deltas are matched by pid; a pid missing from the previous snapshot contributes
                // its full cumulative counters.
                for (int i = 0; i < current.size(); i++) {
                    int pid = current.keyAt(i);
                    ProcessStat stat = (ProcessStat) current.get(pid);
                    String packageName = stat.processName;
                    // Strips the ":suffix" of secondary processes.
                    int indexOf = packageName.indexOf(58);
                    if (indexOf != -1) {
                        packageName = packageName.substring(0, indexOf);
                    }
                    long userTime = stat.userTime;
                    ProcessStat previous = this.previousSnapshot.get(pid);
                    if (previous != null) {
                        userTime -= previous.userTime;
                    }
                    totalUserTime += userTime;
                    long sent = stat.transferredBytes;
                    if (previous != null) {
                        // Clamped at zero so that a per-process value which went down, for example
                        // because its uid's bytes were split over more processes this time, adds
                        // no negative traffic.
                        sent = Math.max(0L, sent - previous.transferredBytes);
                    }
                    long received = stat.receivedBytes;
                    if (previous != null) {
                        received = Math.max(0L, received - previous.receivedBytes);
                    }
                    long bytes = received + sent;
                    totalBytes += bytes;
                    List<ActivityManager.RunningTaskInfo> runningTasks;
                    // The entry is FOREGROUND only when its package matches the top activity of
                    // the most recent running task; several processes of one package produce
                    // separate entries.
                    BatteryUsageEntry batteryUsageEntry = new BatteryUsageEntry(packageName, !(runningTasks = this.activityManager.getRunningTasks(1)).isEmpty() && packageName.equals(runningTasks.get(0).topActivity.getPackageName()) ? "FOREGROUND" : "BACKGROUND", userTime, bytes);
                    this.usages.add(batteryUsageEntry);
                }
                List<BatteryUsageEntry> entries = this.usages;
                int size = entries.size();
                for (int i = 0; i < size; i++) {
                    BatteryUsageEntry entry = (BatteryUsageEntry) entries.get(i);
                    long userTime = entry.userTime;
                    long transferredBytes = entry.transferredBytes;
                    float cpuShare;
                    // Shares are percentages of the totals across all entries; for example,
                    // userTime 30 out of a total of 200 gives 15.
                    if (totalUserTime > 0) {
                        cpuShare = userTime * 100.0f / totalUserTime;
                    } else {
                        cpuShare = 0.0f;
                    }
                    float trafficShare = 0.0f;
                    if (totalBytes > 0) {
                        trafficShare = transferredBytes * 100.0f / totalBytes;
                    }
                    // CPU share counts twice as much as traffic share.
                    if (totalBytes > 0) {
                        // Example: a CPU share of 30 and a traffic share of 60 give (60 + 60) / 3
                        // = 40; with no traffic at all, the score is the CPU share alone.
                        cpuShare = ((cpuShare * 2.0f) + trafficShare) / 3.0f;
                    }
                    entry.batteryUsage = cpuShare;
                }
                Collections.sort(this.usages, this.comparator);
            }
            // Copied because the reader's map is cleared and refilled on the next call; the clone
            // keeps this sample's entries for comparison.
            this.previousSnapshot = current.clone();
        }
        return this.usages;
    }

    /**
     * One process's result: package name, FOREGROUND or BACKGROUND, user-time and traffic deltas,
     * and the weighted score in percent.
     */
    public static class BatteryUsageEntry {
        public float batteryUsage;

        public String packageName;
        public String processType;
        public long transferredBytes;
        public long userTime;

        public BatteryUsageEntry(String packageName, String processType, long userTime, long transferredBytes) {
            this.packageName = packageName;
            this.processType = processType;
            this.userTime = userTime;
            this.transferredBytes = transferredBytes;
            // NaN marks a score that hasn't been computed yet; sampleUsages sets it for every
            // entry it returns.
            batteryUsage = Float.NaN;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("packageName=");
            sb.append(packageName);
            sb.append(", processType=");
            sb.append(processType);
            sb.append(", batteryUsage=");
            sb.append(batteryUsage);
            sb.append("% (userTime=");
            sb.append(userTime);
            sb.append(", transferredBytes=");
            sb.append(transferredBytes);
            sb.append(")");
            return sb.toString();
        }
    }
}
