package service;

/** A part of the running SDK that can be started, stopped, run once or shut down; each part overrides the hooks it has. */
public interface Service2 {
    default void start() {
    }

    default void stop() {
    }

    default void execute() {
    }

    default void shutdown() {
    }
}
