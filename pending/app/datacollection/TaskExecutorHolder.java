package app.datacollection;

public class TaskExecutorHolder implements Dispatcher {

  public final TaskExecutor executor;

  public TaskExecutorHolder(TaskExecutor executor) {
    this.executor = executor;
  }
}
