package tasks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import service.intent.EnumIntentService;
import service.intent.ServiceHandler;

/**
 * Started service that hands each start intent to the action handler built by
 * {@link #createHandler()}; the handler runs it on its own threads and stops the start id when
 * done. An intent that no handler takes stops its start id at once.
 */
public abstract class QueuedTaskService extends Service {

    public ServiceHandler handler;
    private int lastStartId = -1;

    public abstract ServiceHandler createHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        handler = createHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null) {
            stopSelf(startId);
        } else {
            onHandleWork(intent);
        }
        return START_NOT_STICKY;
    }

    public void onHandleWork(Intent intent) {
        int startId = lastStartId;
        if (!(handler instanceof EnumIntentService) || !((EnumIntentService<?>) handler).dispatchIntent(this, intent, startId)) {
            stopSelf(startId);
        }
    }

    @Override
    public void onDestroy() {
        if (handler instanceof EnumIntentService) {
            ((EnumIntentService<?>) handler).stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
