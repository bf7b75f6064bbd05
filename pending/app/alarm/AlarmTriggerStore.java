package app.alarm;

import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerDbData;
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerOrmDbHelper;

import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executors;

import scope.ComponentScope;
import tasks.Task;
import tasks.TaskWaiter;

/**
 * Holds either the alarm trigger DAO with a single-thread executor,
 * or a lock guarding a queue of task waiters.
 */
public class AlarmTriggerStore {

    public Object queue;
    public Object lock;
    public boolean running;

    /**
     * On success, queue holds the DAO and lock holds the executor. When the DAO cannot be created,
     * running is set true so drain returns at once.
     */
    public AlarmTriggerStore(ComponentScope component, AlarmTriggerOrmDbHelper dbHelper)
    {

        try {
            this.queue = dbHelper.getDao(AlarmTriggerDbData.class);
            this.lock = Executors.newSingleThreadExecutor();
            this.running = false;
        } catch (SQLException databaseUnavailableException) {
            this.running = true;
        }
    }

    /**
     * Lazily creates the waiter queue on first use.
     */
    public void enqueue(TaskWaiter taskWaiter) {
        synchronized (this.lock) {

            if (null == this.queue) {
                this.queue = new ArrayDeque<TaskWaiter>();
            }
            ((Queue<TaskWaiter>)this.queue).add(taskWaiter);

        }
    }

    /**
     * Only one caller drains at a time; a concurrent call returns while running is set. Waiters
     * are notified outside the lock, so they may enqueue more.
     */
    public void drain(Task task) {

        synchronized (this.lock) {

            if (null == this.queue || this.running) {
                return;
            }

            this.running = true;
        }

        boolean finished = false;
        TaskWaiter waiter = null;

        while (!finished) {

            synchronized (this.lock) {

                waiter = ((Queue<TaskWaiter>)this.queue).poll();
                if (null == waiter) {
                    finished = true;
                    // Running is cleared under the same lock as the empty poll, so a waiter added
                    // later starts a new drain.
                    this.running = false;
                    break;
                }

            }

            if (null != waiter) {
                waiter.onComplete(task);
            }

        }

    }

    public AlarmTriggerStore() {
        this.lock = new Object();
    }

}
