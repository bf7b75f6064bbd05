/*
 * Gathers a RamUsage snapshot from two sources: per-process PSS and package labels from
 * ActivityManager, then total and free memory parsed from /proc/meminfo. Each running process
 * becomes a ProcessRamUsage listing the packages it hosts. Read or parse failures and a zero total
 * or free figure all surface as CollectingException.
 */
package com.valsaro.coverage.devicehealth.test.impl.memory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug.MemoryInfo;

import android.util.SparseArray;

import util.Preconditions;

import com.valsaro.coverage.devicehealth.test.impl.memory.RamUsage.PackageInfo;
import com.valsaro.coverage.devicehealth.test.impl.memory.RamUsage.ProcessRamUsage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RamStatsCollector {
    public final Context appContext;

    public RamStatsCollector(Context context) {
        // Holds the application context rather than the one passed in.
        this.appContext = context.getApplicationContext();
    }

    public RamUsage collectRamUsage() throws CollectingException {
        RamUsage usage = new RamUsage();

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        List<ProcessRamUsage> processes;
        if (procs == null) {
            processes = Collections.emptyList();
        } else {
            int procCount = procs.size();
            SparseArray<RunningAppProcessInfo> map = new SparseArray<>(procCount);
            int[] pids = new int[procCount];
            for (int i = 0; i < procCount; i++) {
                RunningAppProcessInfo p = procs.get(i);
                map.put(p.pid, p);
                pids[i] = p.pid;
            }

            // getProcessMemoryInfo returns one entry per pid in the same order, so meminfos[i]
            // belongs to procs.get(i).
            MemoryInfo[] meminfos = am.getProcessMemoryInfo(pids);
            processes = new ArrayList<>();
            for (int i = 0; i < procCount; i++) {
                RunningAppProcessInfo proc = procs.get(i);
                MemoryInfo info = meminfos[i];
                // PSS is reported in kilobytes; the long multiply gives bytes without int
                // overflow, e.g. 51200 kB becomes 52428800.
                long ram = info.getTotalPss() * 1024L;
                List<PackageInfo> packages = new ArrayList<>();
                for (String pkg : proc.pkgList) {
                    packages.add(new PackageInfo(pkg, Preconditions.getAppLabel(appContext, pkg)));
                }

                processes.add(new ProcessRamUsage(appContext, ram, packages));
            }
        }

        // Must happen before readMemInfo, whose closing refreshRamData call copies and sorts this
        // list.
        usage.setProcesses(processes);

        try {
            readMemInfo(usage);
        } catch (NumberFormatException | IOException e) {
            throw new CollectingException(e);
        }

        // Catches a meminfo that lacked MemTotal, or lacked both MemFree and Cached, since a
        // missing value stays at 0.
        if (usage.getTotal() == 0 || usage.getFree() == 0) {
            throw new CollectingException("can't read total and free memory");
        }

        return usage;
    }

    public final void readMemInfo(RamUsage usage) throws IOException {
        Process process = Runtime.getRuntime().exec(new String[]{"cat", "/proc/meminfo"});
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));

        try {
            long free = 0;
            long cached = 0;

            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;

                // Example: "MemTotal:  3891200 kB" splits into MemTotal:, 3891200 and kB; only the
                // first two tokens are used, and the value is scaled from kB to bytes.
                String[] tokens = line.split("\\s+");
                // Blank and single-token lines are skipped.
                if (tokens.length < 2)
                    continue;

                String param = tokens[0];
                String value = tokens[1];

                if ("MemTotal:".equalsIgnoreCase(param)) {
                    usage.setTotal(Long.parseLong(value) * 1024);
                } else if ("MemFree:".equalsIgnoreCase(param)) {
                    free = Long.parseLong(value) * 1024;
                } else if ("Cached:".equalsIgnoreCase(param)) {
                    cached = Long.parseLong(value) * 1024;
                }
            }

            // Cached pages count as free: MemFree 200000 kB plus Cached 800000 kB gives 1024000000
            // bytes.
            usage.setFree(free + cached);
            // Recomputes the formatted sizes, the free percentage and the sorted process list from
            // the values just set.
            usage.refreshRamData(appContext);
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                // Nothing to do here.
            }
        }
    }

    /**
     * Wraps meminfo read errors, or describes a missing total or free figure, for callers of
     * collectRamUsage.
     */
    public static class CollectingException extends Exception {

        private static final long serialVersionUID = 3675973582957960039L;

        public CollectingException(String detailMessage) {
            super(detailMessage);
        }

        public CollectingException(Throwable throwable) {
            super(throwable);
        }
    }
}
