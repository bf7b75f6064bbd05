package app.datacollection;

/**
 * Runs the data-collection modules' database tasks.
 */
public interface TaskRunner {
}
