package app.datacollection;

/**
 * What a module's subscriptions are recorded through while it is set up.
 */
public interface ModuleRegistration {
    /**
     * Records the event a module subscribes to, with its parameters.
     */
    void register(ModuleInfo module);
}
