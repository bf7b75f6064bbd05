package app.component;

/**
 * The application object graph that {@link AppComponentHolder} holds.
 */
public interface AppGraph {
}
