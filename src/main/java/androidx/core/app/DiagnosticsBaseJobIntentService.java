package androidx.core.app;

/**
 * Base of the diagnostics SDK's job-intent services: work enqueued with
 * {@link JobIntentService#enqueueWork} is handed to {@code onHandleWork} one intent at a time.
 */
public abstract class DiagnosticsBaseJobIntentService extends JobIntentService {
}
