package app.component;

/**
 * The application object graph that {@link AppComponent2} holds.
 */
public interface AppGraph {
}
