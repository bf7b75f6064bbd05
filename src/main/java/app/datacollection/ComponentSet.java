package app.datacollection;

/**
 * Holds the storage, network client and data type registrar of a module.
 */
public class ComponentSet {

  /**
   * Holds a module's components; none are checked for null.
   */
  public final ModuleEventSender storage;
  public final ModuleStateUpdater client;
  public final DataTypeRegistrar registrar;

  public ComponentSet(ModuleEventSender storage, ModuleStateUpdater client, DataTypeRegistrar registrar) {
    this.storage = storage;
    this.client = client;
    this.registrar = registrar;
  }
}
