/*
 * Holds one process's parsed stat fields, plus the traffic bytes BatteryUsageReport assigns later.
 */
package app.batteryusage;

public class ProcessStat {
    public long userTime;

    public int pid;
    public String processName;
    public long transferredBytes;
    public long receivedBytes;
}
