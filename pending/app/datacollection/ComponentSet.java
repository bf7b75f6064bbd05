package app.datacollection;

/**
 * Holds the storage, network client and data type registrar of a module.
 */
public class ComponentSet {

  /**
   * Holds a module's components; none are checked for null.
   */
  public final StorageSource storage;
  public final NetworkClient client;
  public final DataTypeRegistrar registrar;

  public ComponentSet(StorageSource storage, NetworkClient client, DataTypeRegistrar registrar) {
    this.storage = storage;
    this.client = client;
    this.registrar = registrar;
  }
}
