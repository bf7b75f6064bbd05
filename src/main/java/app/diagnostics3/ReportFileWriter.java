/*
 * Writes one diagnostic report to disk in two stages: the Session's report builder streams the
 * results into a temporary file inside the storage's reports directory, then the storage saves
 * that file and the Session's file cleaner removes it. Every failure reaches the caller as a
 * ReportException or the original unchecked throwable, with the stream closed first. The outer
 * class gathers the context, report storage, logger and batch from the global app component when
 * it is constructed.
 */
package app.diagnostics3;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.notification.ForegroundNotifier;
import com.valsaro.coverage.devicehealth.report.exception.ReportException;
import com.valsaro.coverage.devicehealth.storage.ReportStorage;
import diagnostics.RootChecker;
import app.diagnostics5.ServerReportBuilder;
import app.diagnostics5.ReportWriter;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;
import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ReportFileWriter {
    /**
     * The writer, storage and file cleaner of one diagnostic run's report; complete() releases the
     * writer when the run is over.
     */
    public static final class Session {
        /**
         * A ReportWriter built from the run configuration; writeReport streams the results through
         * it.
         */
        public final ServerReportBuilder writer;
        public final ReportStorage storage;
        public final RootChecker fileCleaner;

        public Session(Context context, ReportStorage storage, DeviceDiagnosticConfiguration configuration) {
            this.writer = new ReportWriter(configuration);
            this.storage = storage;
            // Read from the global app component, so that component must be installed before a
            // Session is built.
            this.fileCleaner = ((AppComponent) AppComponentHolder.instance.component).repositoryProvider.get();
        }

        public void complete() {
            writer.release();
        }
    }

    public Session session;
    public Object reportGenerator;
    public Object context;
    public Object recorder;
    public Object cache;

    public ReportFileWriter() {
        // The component is read once here, so every later use of these fields sees the
        // collaborators installed at construction time.
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        this.context = appComponent.contextProvider.get();
        ForegroundNotifier appContext = appComponent.eventProvider.get();
        this.cache = appComponent.createReportStorage();
        this.reportGenerator = appComponent.loggerProvider.get();
        this.recorder = appComponent.createBatch();
    }

    public final void writeReport(DiagnosticResultsSource diagnosticResults) throws ReportException {
        // This field is never set in the constructor. It must be assigned a Session before
        // writeReport is called.
        Session saver = this.session;
        ServerReportBuilder reportBuilder = saver.writer;
        OutputStream outputStream = null;
        File tempFile;
        try {
            try {
                // createTempFile picks a unique name starting with "__f" and ending with ".temp"
                // in the reports directory, so concurrent writes do not clash on a name; if the
                // directory cannot be written it throws IOException, which becomes a
                // ReportException below.
                tempFile = File.createTempFile("__f", ".temp", saver.storage.reportsDir);
                outputStream = new FileOutputStream(tempFile);
                try {
                    reportBuilder.writeReport(diagnosticResults, outputStream);
                }
                catch (ReportException r) {
                    AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
                    Context context = appComponent.contextProvider.get();
                    // The partial temp file is deleted at once so a failed report never reaches
                    // saveReport; the log line records whether deletion succeeded, and the rethrow
                    // keeps the original exception as its cause.
                    boolean deleted = tempFile.delete();
                    Object[] args = {tempFile.getName(), deleted ? "" : "not"};
                    Logger2.logger.log("%s has been %s deleted.", args);
                    throw new ReportException(r.getMessage(), r);
                }
            }
            catch (IOException e) {
                throw new ReportException("failed to write report to file", e);
            }
        }
        catch (Throwable t) {
            // the stream is only closed here when writing failed
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {}
            }
            // Rethrowing the same Throwable leaves a ReportException or an unchecked error
            // unchanged for the caller.
            throw t;
        }
        try {
            // On the success path the stream is closed before the file is handed to storage; a
            // close error here is ignored.
            outputStream.close();
        }
        catch (IOException iOException) {}
        try {
            saver.storage.saveReport(tempFile);
        }
        catch (IOException i) {
            throw new ReportException("failed to copy server report from temp file", i);
        }
        finally {
            // Runs whether saveReport succeeds or throws, so the temp file is handed to the
            // cleaner in both cases.
            saver.fileCleaner.deleteFile(tempFile);
        }
    }
}
