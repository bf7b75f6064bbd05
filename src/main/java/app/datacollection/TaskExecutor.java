/*
 * Runs module database tasks on an executor. Each ModuleTaskRunner is bound to one module id and
 * its DAO provider. It submits callbacks to the shared executor, then posts the result or
 * throwable to its own handler thread. Its cancelled flag is checked when a task is submitted,
 * when it starts running and before its outcome is posted. postResult sends a
 * FrameworkTaskRunnable to the framework's main handler instead. ModuleDatabase holds the DAO map
 * and the shutdown flag that DaoQueryTask reads.
 */
package app.datacollection;

import android.os.Handler;
import android.os.HandlerThread;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import model.BaseCallRecord;
import model.BaseModel;
import storage.DaoKeyFactory;
import util.Preconditions;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs module tasks on an {@link Executor}.
 */
public class TaskExecutor {

  /**
   * Wraps a {@link DaoCallback} as a task without a result.
   */
  public static class ModuleInitTask implements DatabaseCallback<Void> {

    public final DaoCallback module;

    public ModuleInitTask(DaoCallback module) {
      this.module = module;
    }

    @Override
    public Void query(DaoProvider dao) throws SQLException {
      // Ends the timing keyed on the wrapped callback; an exception from handle propagates to the
      // runner, which posts it only when results are requested.
      DeliveryTimer.forName("ModuleTaskExecutor").endTiming("ModuleTaskExecutor", module);
      module.handle(dao);
      return null;
    }

    @Override
    public void onResult(Void result) {
      // No-op
    }

    @Override
    public void onError(Throwable t) {
      // No-op
    }
  }

  /**
   * The module's {@link EventContext} as module code names it.
   */
  public interface TaskContext extends EventContext {
  }

  public interface Sink extends EventContext {
  }

  public interface ExecutorContext extends EventContext {
    /**
     * Forwards to execute, so its cancellation and posting rules apply.
     */
    default <T> void executeTask(DatabaseCallback<T> callback, boolean sendResult) {
      execute(callback, sendResult);
    }
  }

  /**
   * The executor on which module tasks run.
   */
  public final Executor executor;

  /**
   * Uses a single worker, so tasks run one at a time.
   */
  public TaskExecutor() {
    this(Executors.newSingleThreadExecutor());
  }

  public TaskExecutor(Executor executor) {
    this.executor = executor;
  }

  /**
   * An {@link EventContext} which runs tasks on the executor and posts their outcome to a handler.
   */
  public class ModuleTaskRunner implements TaskContext, ExecutorContext, Sink {

    public final ModuleId moduleId;
    public final DaoProvider module;
    public final Framework.ModuleEventSink environment;
    /**
     * Read on the worker thread and set from outside, hence atomic; nothing here resets it to
     * false.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Created on the first execute; every result and error for this runner is posted to it.
     */
    public Handler handler;

    public ModuleTaskRunner(ModuleId moduleId, DaoProvider module, Framework.ModuleEventSink environment) {
      this.moduleId = moduleId;
      this.module = module;
      this.environment = environment;
    }

    @Override
    public void postResult(DaoKeyFactory<?> event) {
      Framework.ModuleEventSink sink = environment;
      // Posts to the framework's main handler, not this runner's handler.
      sink.framework.mainHandler.post(new FrameworkTaskRunnable(sink, moduleId, event));
    }

    public void invalidate(DaoKeyFactory<?> key) {
      postResult(key);
    }

    public <T> void enqueue(DatabaseCallback<T> callback, boolean sendResult) {
      execute(callback, sendResult);
    }

    @Override
    public final <T> void execute(final DatabaseCallback<T> callback, boolean sendResult) {
      // Tasks submitted after cancellation are dropped without calling any callback.
      if (cancelled.get()) {
        return;
      }

      if (handler == null) {
        HandlerThread thread = new HandlerThread("TaskExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
      }

      final boolean post = sendResult;
      executor.execute(new Runnable() {
        @Override
        public void run() {
          if (cancelled.get()) {
            return;
          }
          T result;
          // Catches any Throwable from query; with sendResult false, both results and failures are
          // discarded.
          try {
            result = callback.query(module);
            if (post && !cancelled.get()) {
              handler.post(new CancellableCallback(ModuleTaskRunner.this, callback, result));
            }
          } catch (final Throwable t) {
            if (post && !cancelled.get()) {
              handler.post(new ThrowableDispatch(ModuleTaskRunner.this, callback, t));
            }
          }
        }
      });
    }
  }

  /**
   * A {@link ConfigData} which holds the DAOs available to a module.
   */
  public class ModuleDatabase implements ConfigData {

    public final Map<Class<? extends BaseCallRecord>, Dao<? extends BaseModel, ?>> daos;
    /**
     * Returns an empty list for every type.
     */
    public final TypeRegistry listLookup = new EmptyListLookup();
    /**
     * Set by DataCollectionService.onStop; DaoQueryTask skips its queries once it is true.
     */
    public AtomicBoolean shutdown = new AtomicBoolean(false);

    public ModuleDatabase(Map daos) {
      this.daos = daos;
    }

    /**
     * An implementation of {@link TypeRegistry} which wraps a {@link Map}.
     */
    public class MapListLookup implements TypeRegistry {

      public Map<Class<? extends BaseCallRecord>, List<? extends BaseCallRecord>> listsByType;

      public MapListLookup(
          Map<Class<? extends BaseCallRecord>, List<? extends BaseCallRecord>> listsByType) {
        this.listsByType = listsByType;
      }

      @Override
      public <T extends BaseCallRecord> List<T> getAllOfType(Class<T> tClass) {
        // Rejects types with no key in the map; a key mapped to null still passes and returns
        // null.
        Preconditions.checkArgument(listsByType.containsKey(tClass), "unknown type " + tClass);
        return (List<T>) (List) listsByType.get(tClass);
      }
    }
  }
}
