package com.valsaro.coverage.devicehealth.test.impl.memory;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import util.Preconditions;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * total and free are in bytes. The transient fields are derived by refreshRamData and are not
 * serialized, so they stay empty after deserialization until it runs again.
 */
public class RamUsage extends AbstractTest.TestReportData {

    private static final long serialVersionUID = -8383632839997464674L;

    /**
     * Performs filtering of processes originated by current app.
     *
     * @param processes List of all processes
     */
    private void removeThisPackage(Context context, List<ProcessRamUsage> processes) {
        String currentPackage = context.getPackageName();
        for (ProcessRamUsage ram : processes) {
            for (PackageInfo pi : ram.getPackages()) {
                if (currentPackage.equals(pi.getPackageName())) {
                    // Only the first process containing this package is removed. Returning right
                    // after the removal also stops the for-each loop from continuing over a
                    // modified list, which would throw ConcurrentModificationException.
                    processes.remove(ram);
                    return;
                }
            }
        }
    }

    /**
     * Notifies RAM usage object that main test data has changed and
     * transitive data should be re-calculated.
     * <p/>
     * This affects <b>formattedTotalRam</b>, <b>formattedFreeRam</b>,
     * <b>freeRamPercents</b> and <b>sortedProcesses</b> fields.
     *
     * @param context required to perform formatting
     */
    public void refreshRamData(Context context) {
        // Call this only after total, free and processes are set. processes must not be null,
        // because getSortedProcesses copies it.
        formattedTotalRam = Formatter.formatFileSize(context, total);
        formattedFreeRam = Formatter.formatFileSize(context, free);
        freeRamPercents = Preconditions.percentage(free, total);
        sortedProcesses = getSortedProcesses(context);
    }

    /**
     * These are recomputed by refreshRamData and are not serialized.
     */
    public transient int freeRamPercents;
    public transient List<ProcessRamUsage> sortedProcesses;


    /**
     * Returns a human-readable string describing total free RAM
     */
    public String getFormattedFreeRam() {
        return formattedFreeRam;
    }

    /**
     * Returns a human-readable string describing total RAM
     */
    public String getFormattedTotalRam() {
        return formattedTotalRam;
    }

    /**
     * Returns free RAM size in bytes.
     */
    public long getFree() {
        return free;
    }

    /**
     * Returns list of processes' RAM usage.
     */
    public List<ProcessRamUsage> getProcesses() {
        return processes;
    }

    public List<ProcessRamUsage> getSortedProcesses(Context context) {
        // The method works on a copy, so removing this app's process and sorting leave the stored
        // list unchanged.
        List<ProcessRamUsage> processes = new ArrayList<>(this.processes);
        removeThisPackage(context, processes);
        Collections.sort(processes, new ProcessRamComparator());
        return processes;
    }

    /**
     * Returns total RAM size in bytes.
     */
    public long getTotal() {
        return total;
    }

    /**
     * Sets free memory size.
     *
     * @param free free RAM size in bytes
     */
    public void setFree(long free) {
        this.free = free;
    }

    /**
     * Sets list of processes running.
     *
     * @param processes list of running processes
     */
    public void setProcesses(List<ProcessRamUsage> processes) {
        this.processes = processes;
    }

    /**
     * Sets total RAM size in bytes.
     *
     * @param total total RAM size in bytes
     */
    public void setTotal(long total) {
        this.total = total;
    }

    public long total;
    private List<ProcessRamUsage> processes;
    public long free;
    public transient String formattedTotalRam;
    public transient String formattedFreeRam;

    /**
     * Pairs a package name with its display label. The name is serialized under the JSON key
     * "package".
     */
    public static class PackageInfo implements Serializable {

        private static final long serialVersionUID = -1596197363337007075L;

        public PackageInfo(String pkg, String label) {
            packageName = pkg;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        private final String label;

        @SerializedName("package")
        private final String packageName;

    }

    public static class ProcessRamUsage implements Serializable {

        private static final long serialVersionUID = 2879131515376923593L;
        /**
         * RAM occupied by the process, in bytes.
         */
        final long ram;

        /**
         * Returns a human-readable string describing the size of RAM occupied by the process.
         */
        public String getFormattedRam(Context context) {
            return Formatter.formatFileSize(context, ram);
        }

        /**
         * packages is assigned before getLabelHtml, which iterates it. formattedRam and labelHtml
         * are computed once here and never refreshed.
         */
        public ProcessRamUsage(Context context, long ram, List<PackageInfo> packages) {
            this.ram = ram;
            this.packages = packages;
            this.formattedRam = getFormattedRam(context);
            // Labels are HTML-encoded and joined with "<br />"; two packages labeled A and B give
            // "A<br />B".
            labelHtml = getLabelHtml("<br />");
        }

        /**
         * Constructs a label of all packages run in the same process.
         *
         * @param separator separator to use
         * @return string representation of labels separated with separator
         */
        public String getLabel(String separator) {
            ArrayList<String> list = new ArrayList<>(packages.size());

            for (PackageInfo info : packages) {
                list.add(info.getLabel());
            }

            // An empty package list gives an empty string.
            return TextUtils.join(separator, list);
        }

        /**
         * Constructs a label of all packages run in the same process.
         * <p/>
         * Packages list is joined using <b>separator</b> argument.
         *
         * Label strings are also <b>HTML encoded</b>.
         *
         * @param separator separator to use
         * @return HTML representation of labels separated with separator
         */
        public String getLabelHtml(String separator) {
            ArrayList<String> list = new ArrayList<>(packages.size());

            for (PackageInfo info : packages) {
                list.add(TextUtils.htmlEncode(info.getLabel()));
            }

            return TextUtils.join(separator, list);
        }

        /**
         * Returns list of packages run in one process.
         */
        public List<PackageInfo> getPackages() {
            return packages;
        }

        /**
         * Returns if provided as parameter process contains a
         * system application.
         *
         *
         * @param context Context
         * @return <b>true</b> if process contains a system application
         */
        public boolean isSystem(Context context) {
            // Returns true as soon as any package in the process is a system app, and false for an
            // empty package list.
            for (PackageInfo pi : packages) {
                if (Preconditions.isPackageEligible(context, pi.getPackageName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns number of bytes used by the process in memory.
         */
        public long getRam() {
            return ram;
        }

        private final List<PackageInfo> packages;
        public transient String formattedRam;
        public transient String labelHtml;
    }
}
