package service;

/** A part of the running SDK that can be started and stopped; each part overrides the hooks it has. */
public interface Service2 {
    default void start() {
    }

    default void stop() {
    }
}
