/*
 * Puts a service into the foreground with a quiet notification, but only on API 26 and later and
 * only when no foreground process lists this app's package. The context comes from the app
 * component at construction and is used for the background check and for loading resources. The
 * service supplies the notification manager and receives startForeground.
 */
package app.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.List;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import logging.Logger;
import app.resources.DrawableIds;
import com.valsaro.ms.smf.carrierhub.R;

/**
 * Provides a way to start the foreground notification of a service.
 */
public class ForegroundNotifier {

    public Context context;
    public Intent intent;

    public ForegroundNotifier() {
        // This runs once in the constructor, so the component holder must be set up before any
        // notifier is created.
        context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
    }

    /**
     * Starts the foreground notification for the given service on Android O and later,
     * while the app is not in the foreground.
     */
    public void startForegroundNotification(Service service) {
        // N_MR1 is API 25, so this is true from Oreo (26) on, where NotificationChannel exists,
        // and older versions do nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && isInBackground(context)) {
            Logger.instance.info("Starting the notification for Android Oreo", new Object[0]);
            String channelId = "tmobile_dsdk_channel_id";
            String channelName = "Acme Wireless";
            final NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel again with the same id does not add a second channel, so repeated
            // calls are harmless.
            notificationManager.createNotificationChannel(notificationChannel);

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, channelId);

            notificationBuilder.setContentTitle(channelName);
            notificationBuilder.setContentText(channelName + " is running in the background");
            int iconId = DrawableIds.ic_notification_tray;
            // The same resource is the small icon and, decoded, the large icon.
            notificationBuilder.setSmallIcon(iconId);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color.brandMagenta));
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setSound(null);
            notificationBuilder.setVibrate(null);
            // Priority matters only where channels do not. On O and later the channel's default
            // importance governs.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            // Because the id is fixed at 1, a later call replaces the same notification rather
            // than adding another.
            service.startForeground(1, notificationBuilder.build());
        }
    }

    /**
     * Scans the running processes for one at foreground importance whose package list includes
     * this app, and finding one returns false. A missing ActivityManager counts as background.
     */
    public final boolean isInBackground(Context context) {
        boolean inBackground = true;
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            // The loops keep going after a match, but nothing sets the result back
                            // to true.
                            inBackground = false;
                        }
                    }
                }
            }
        }
        return inBackground;
    }
}
