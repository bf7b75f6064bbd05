package app.alarm;

import androidx.constraintlayout.motion.widget.w_2;
import com.google.android.gms.cloudmessaging.zzq;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerDbData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;

import rpc.PendingRequest;
import rpc.PendingRequests;

import tasks.OnFailureListener;
import tasks.Task;
import tasks.TaskCompleter;
import tasks.TaskHolder;

/**
 * This class is used to provide implementations for various runnables
 */
public class TaskRunner implements Runnable {

    public final int type;
    public final Object argument;
    public final Object target;

    /**
     * The type selects the branch in run: 0 deletes stored trigger ids, 1 times out a pending
     * request, 3 reports a task failure, any other value runs a Callable.
     */
    public TaskRunner(Object arg1, Object arg2, int type) {
        this.type = type;
        this.target = arg1;
        this.argument = arg2;
    }

    @Override
    public void run()
    {

        // Deletes every row whose uuid column matches one of the given ids in a single statement.
        if (0 == type) {

            AlarmTriggerStore store = (AlarmTriggerStore)this.target;
            String columnName = "uuid";
            DeleteBuilder<AlarmTriggerDbData,String> db = ((Dao<AlarmTriggerDbData, String>) store.queue).deleteBuilder();

            try {

                Where<AlarmTriggerDbData, String> where = db.where();
                List<UUID> uuids = (List<UUID>)this.argument;
                ArrayList<String> strings = new ArrayList<>();

                for (UUID id : uuids) {
                    strings.add(id.toString());
                }

                where.in(columnName, strings);
                db.delete();

            } catch (SQLException e) {
            }

        } else if (1 == type) {

            PendingRequest pendingRequest = (PendingRequest)target;
            PendingRequests pendingRequests = (PendingRequests)argument;

            int requestId = pendingRequest.requestId;
            // Locks the request table so the lookup and removal cannot race with a response
            // arriving for the same id.
            synchronized (pendingRequests) {

                PendingRequest timeoutRequest = pendingRequests.requests.get(requestId);
                // A missing entry means the response already arrived, so nothing is failed.
                if (null != timeoutRequest) {
                    pendingRequests.requests.remove(requestId);
                    timeoutRequest.fail(new zzq(3, "Timed out waiting for response", null));
                    pendingRequests.removeIfEmpty();
                }

            }

        } else if (3 == type) {

            TaskHolder holder = (TaskHolder)target;
            Task task = (Task)argument;

            synchronized (holder.lock) {

                OnFailureListener localListener = holder.listener;
                if (localListener != null) {
                    Exception exception = task.getException();
                    // A task reaching this branch must hold an exception; null throws here.
                    Objects.requireNonNull(exception, "null reference");
                    localListener.onFailure(exception);
                }

            }

        } else {

            // Checked exceptions are passed on as they are; other throwables are wrapped in a
            // RuntimeException.
            try {
                ((TaskCompleter)argument).setResult(((Callable)target).call());
            } catch (Exception ex) {
                ((TaskCompleter)argument).setException(ex);
            } catch (Throwable ex) {
                ((TaskCompleter)argument).setException(new RuntimeException(ex));
            }

        }

    }

    /**
     * Same fields as the other constructor, but the argument and target roles are swapped.
     */
    public TaskRunner(Object arg1, Object arg2, int type, w_2 marker) {
        this.type = type;
        this.argument = arg1;
        this.target = arg2;
    }

}
