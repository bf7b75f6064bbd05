/*
 * Drains the flush table in the background when the system starts the job. onStartJob hands a
 * FlushWorker to a new thread; each pass reads up to batchLimit rows by ascending _id, waits for a
 * FlushReportTask over them, deletes them and repeats while rows remain. The worker ends the job
 * with jobFinished.
 */
package com.valsaro.coverage.flushevents.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import app.flush.FlushManager;
import app.flushreport.FlushReportTask;
import app.threading.NamedThreadFactory;

import com.valsaro.coverage.flushevents.core.DBFlushStorage;
import com.valsaro.coverage.flushevents.storage.DBFlushTableModel;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class DBFlushJobService extends JobService {
  public FlushWorker worker;

  @Override
  public void onDestroy() {
    if (worker != null) {
      worker.running = false;
    }
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    if (worker != null) {
      worker.running = false;
    }
    // False asks the system not to reschedule the stopped job.
    return false;
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    worker = new FlushWorker(params, getApplicationContext());
    new Thread(worker).start();
    // True tells the system work goes on after return, until jobFinished is called.
    return true;
  }

  public class FlushWorker implements Runnable {
    public final ExecutorService executor;
    public Context context;
    public JobParameters params;
    /**
     * Cleared by onStopJob and onDestroy; the loop reads it only after a full pass.
     */
    public boolean running;

    public FlushWorker(JobParameters params, Context context) {
      Integer numWorkerThreads = 5;
      ThreadFactory threadFactory = new NamedThreadFactory(Executors.defaultThreadFactory(),
          "DBF-Thread-%d", new AtomicLong(0l), numWorkerThreads);
      running = true;
      this.params = params;
      executor = Executors.newSingleThreadExecutor(threadFactory);
      this.context = context;
    }

    @Override
    public void run() {
      boolean repeat;

      do {
        final FlushManager flushManager = new FlushManager(context);
        DBFlushStorage storage = flushManager.getStorage();
        List<DBFlushTableModel> entities = null;

        if (storage == null) {
          break;
        }

        try {
          entities = storage
              .dao
              .queryBuilder()
              .orderBy("_id", true)
              .limit(DBFlushStorage.batchLimit)
              .query();
        } catch (SQLException e) {
        }
        // A query error leaves entities null and ends the loop; an empty list does not, and still
        // goes through report and delete.
        if (entities == null) {
          break;
        }

        final Callable<Integer> reportTask = new FlushReportTask(entities);
        final FutureTask<Integer> reportResultFuture = new FutureTask<>(reportTask);
        executor.execute(reportResultFuture);
        try {
          // Blocks until the report finishes; its result and any failure are dropped, and the
          // batch is deleted either way.
          reportResultFuture.get().intValue();
        } catch (InterruptedException | ExecutionException e) {
        }

        DBFlushStorage deleteStorage = new FlushManager().getStorage();
        // Unlike the first lookup, a null storage here throws NullPointerException.
        Objects.requireNonNull(deleteStorage);
        try {
          deleteStorage.dao.delete(entities);
        } catch (SQLException e) {
          e.printStackTrace();
        }

        DBFlushStorage countStorage = new FlushManager().getStorage();
        Objects.requireNonNull(countStorage);
        long count;
        try {
          count = countStorage.dao.countOf();
        } catch (SQLException e) {
          e.printStackTrace();
          count = 0L;
        }
        // A count error counts as 0 and ends the loop. With 250 rows and none added, passes take
        // 100, 100 and 50.
        repeat = count > 0;

      } while (repeat && running);
      executor.shutdown();
      // Reached after a break as well; false asks for no reschedule.
      jobFinished(params, false);
    }
  }
}
