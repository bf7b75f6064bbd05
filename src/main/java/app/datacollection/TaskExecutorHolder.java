/*
 * Wraps a TaskExecutor as a Dispatcher, holding it in a final field and adding nothing else.
 */
package app.datacollection;

public class TaskExecutorHolder implements Dispatcher {

  public final TaskExecutor taskExecutor;

  public TaskExecutorHolder(TaskExecutor executor) {
    this.taskExecutor = executor;
  }
}
