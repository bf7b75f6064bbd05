package app.components;

/***
 * Something a component can depend on: it reports whether it is ready and notifies a listener
 * when that changes.
 */
public interface Readiness {

    /**
     * Each Readiness holds only one listener.
     */
    interface ReadinessListener {
        void onReadinessChanged(Readiness source);
    }

    /***
     * Assigns a listener to this Readiness.
     *
     * @param listener listener to be set
     */
    void setListener(ReadinessListener listener);

    /***
     * Provide the current state of the Entity.
     *
     * @return current state of the entity
     */
    boolean isReady();

}
