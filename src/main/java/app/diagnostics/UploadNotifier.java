package app.diagnostics;

import android.app.NotificationManager;
import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import backoff.Backoff;

/**
 * The upload side of the diagnostics receiver: the upload notification (id 100) and the retry
 * policy the report upload is rescheduled with.
 */
public class UploadNotifier {
    public NotificationManager notificationManager = (NotificationManager) ((AppComponent) AppComponentHolder.instance.component)
            .contextProvider.get().getSystemService(Context.NOTIFICATION_SERVICE);
    public RetryPolicy retryPolicy = new RetryPolicy();

    /** Holds the backoff of the report upload. */
    public static class RetryPolicy {
        public final Backoff backoff = new Backoff();
    }
}
