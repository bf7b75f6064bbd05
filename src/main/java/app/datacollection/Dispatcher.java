package app.datacollection;

/**
 * Where the framework runs work off its own thread.
 */
public interface Dispatcher {
}
