/*
 * Copies a report file into a reports directory under the app's files directory, in a subdirectory
 * named by a SIM-bound storage identifier, and keeps at most 100 non-empty ".server-report" files
 * there. The constructor resolves the context and rootChecker from the application component and
 * creates the directories. saveReport needs both: it writes the copy, lists the matching files
 * oldest first by modification time, and removes the surplus through rootChecker.deleteFile.
 */
package com.valsaro.coverage.devicehealth.storage;

import android.content.Context;

import diagnostics.RootChecker;
import org.apache.commons.lang3.Validate;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import storage.StorageIdentifier;
import logging.Logger2;
import filestorage.StorageWrapper;

import com.valsaro.coverage.frameworks.data.DataBinding;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ReportStorage implements StorageWrapper {

    /**
     * Limit on kept report files: with 103 matching files after a save, the 3 oldest are deleted
     * and 100 stay.
     */
    private static final int SERVER_REPORT_KEEP_AMOUNT = 100;
    /**
     * Shared zero-length array used when listFiles returns null, so a missing or unreadable
     * directory is sorted and pruned as if it were empty.
     */
    public static final File[] emptyFiles = new File[0];

    /**
     * Selects the files saveReport writes; the suffix matches the name saveReport gives each copy.
     */
    public static final class ServerReportFilter extends SuffixFileFilter {
        public ServerReportFilter() {
            super(".server-report");
        }
    }

    // Orders files by last modification time, oldest first.
    public static final class FileDateReverseComparator implements Comparator<File>, Serializable {

        private static final long serialVersionUID = 4914930716871402993L;

        private FileDateReverseComparator() {}

        @Override
        public int compare(File first, File second) {
            // Long.compare avoids the overflow that subtracting two timestamps could cause;
            // ascending order puts the oldest file at index 0, which the pruning relies on.
            return Long.compare(first.lastModified(), second.lastModified());
        }
    }

    public Context context;
    public RootChecker rootChecker;
    public final File reportsDir;

    /**
     * The message holds the caller's tag, the file name, its size and its full path, and is passed
     * with an empty argument array.
     */
    public static void logFile(String who, File file) {
        String message =
                "F-" + who + "," + file.getName() + "," + file.length() + " bytes" + ", in path \n" + file;
        Object[] args = new Object[0];
        Logger2.instance.createLoggerInformation(message, args);
    }

    /**
     * Reads the context and rootChecker from AppComponentHolder, so the component must be set up
     * before construction; Validate.notNull throws if no context is provided.
     */
    public ReportStorage() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        this.context = component.contextProvider.get();
        this.rootChecker = component.repositoryProvider.get();

        Validate.notNull(this.context);

        DataBinding bindingMode = DataBinding.SIM_BOUND;

        File baseDir = new File(this.context.getFilesDir(), "coverage");
        // The identifier becomes a directory name, so each identifier value gets its own set of
        // reports and its own 100-file limit.
        String id = new StorageIdentifier().getIdentifier(this.context, bindingMode);
        File storageDir = new File(baseDir, id);
        if (!(storageDir.exists() || storageDir.mkdirs())) {
            storageDir = null;
        }

        File reportsDir = new File(storageDir, "reports");
        // reportsDir ends up null when the directory neither exists nor can be created.
        this.reportsDir = (reportsDir.exists() || reportsDir.mkdir()) ? reportsDir : null;
        File sharedReportsDir = new File(this.context.getCacheDir(), "shared_reports");
    }

    public File saveReport(File source) throws IOException {
        // The name is the current time in milliseconds, so a second save within the same
        // millisecond writes to the same file.
        File destination = new File(reportsDir, System.currentTimeMillis() + ".server-report");

        // Checked before copying, so a missing rootChecker fails before any file is written that
        // could not later be pruned.
        Objects.requireNonNull(rootChecker);

        // Copies in 1024-byte chunks until read returns -1 at end of file; an IOException here
        // propagates after the streams are closed, and pruning is skipped.
        byte[] buffer = new byte[1024];
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(destination);

            int r;
            while ((r = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, r);
            }
        } finally {
            // Close failures are swallowed so they neither replace an exception from the copy nor
            // stop the other stream from being closed.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    // swallow
                }
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    // swallow
                }
            }
        }

        logFile("new server report saved to", destination);

        FileFilter reportFileFilter = new ServerReportFilter();

        // Listed after the write, so the new report counts toward the limit unless it is empty,
        // since the filter drops zero-length files.
        File[] reportfiles = null != reportsDir ? reportsDir.listFiles(reportFileFilter) : null;
        reportfiles = null != reportfiles ? reportfiles : emptyFiles;
        // Arrays.asList gives a fixed-size list backed by the array, which Collections.sort can
        // reorder in place.
        List<File> files = Arrays.asList(reportfiles);
        Collections.sort(files, new FileDateReverseComparator());

        // Only the newest reports are kept.
        List<File> outdatedFiles = Collections.emptyList();
        int filesSize = files.size();
        if (filesSize > SERVER_REPORT_KEEP_AMOUNT) {
            // Takes the oldest entries as a view: with 101 files, subList(0, 1) holds only the
            // single oldest.
            outdatedFiles = files.subList(0, filesSize - SERVER_REPORT_KEEP_AMOUNT);
        }
        for (File file : outdatedFiles) {
            logFile("---> outdatedFiles", file);
            rootChecker.deleteFile(file);
        }

        return destination;
    }

    public static abstract class SuffixFileFilter implements FileFilter {

        public final String suffix;

        public SuffixFileFilter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File file) {
            // Uses the absolute path and requires a positive length, so empty files and files that
            // no longer exist (length 0) are not matched.
            return file.getAbsolutePath().endsWith(suffix) && file.length() > 0;
        }
    }


}
