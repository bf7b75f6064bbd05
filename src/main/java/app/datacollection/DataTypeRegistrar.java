/*
 * Registers a module's DAO keys with the shared framework. For each key it checks that no module
 * owns the key yet, resolves the record type the key's data class binds to BaseCallRecord, caches
 * the framework DAO under that type, records this module as the key's owner, and stores a
 * TrimmingDao wrapper in a new container that becomes the module's DAO registry. The other public
 * methods pass their argument to registerDataTypes unchanged.
 */
package app.datacollection;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import model.BaseCallRecord;
import model.BaseModel;
import storage.DaoKeyFactory;
import reflect.TypeArguments;
import util.Preconditions;

import java.util.Collection;
import java.util.Objects;

public class DataTypeRegistrar {

  public final Framework framework;
  public final ModuleId moduleId;

  public DataTypeRegistrar(Framework framework, ModuleId moduleId) {
    this.framework = framework;
    this.moduleId = moduleId;
  }

  /**
   * Keys are handled one at a time, so a key that fails leaves the keys before it registered and
   * the ones after it unprocessed.
   */
  public void registerDataTypes(Collection<? extends DaoKeyFactory> registered) {
    DaoContainer daoContainer = new DaoContainer();
    // The module gets a fresh container before any key is processed, replacing any container from
    // an earlier call.
    framework.moduleStates.get(moduleId).daoRegistry = daoContainer;
    for (DaoKeyFactory<? extends BaseModel> key : (Collection<DaoKeyFactory<? extends BaseModel>>) registered) {
      // A key may belong to only one module; the message names the module that registered it
      // first.
      Preconditions.checkFalse(framework.daoModuleIds.containsKey(key),
          String.format("Can't register %s for %s since it was already registered by %s",
              key, moduleId, framework.daoModuleIds.get(key)));

      // Looks for the type argument bound to BaseCallRecord on the data class itself, then on its
      // direct superclass.
      Class<?> type = TypeArguments.findTypeArgument(BaseCallRecord.class, key.dataClass);
      if (type == null && key.dataClass.getSuperclass() != null) {
        type = TypeArguments.findTypeArgumentInSuper(BaseCallRecord.class, key.dataClass.getSuperclass());
      }
      Preconditions.checkFalse(
          type == null,
          "dataTypes must implement IData type");
      // When the argument resolves to BaseCallRecord itself, the concrete data class becomes the
      // cache key instead.
      if (type == BaseCallRecord.class) {
        type = key.dataClass;
      }

      Dao<? extends BaseModel, Long> dao = framework.getDao(key);

      // Each resolved record type maps to one DAO across all modules, so a second key resolving to
      // the same type is rejected here.
      if (framework.daoCache.containsKey(type)) {
        throw new IllegalArgumentException();
      }
      framework.daoCache.put((Class<? extends BaseCallRecord>) type, dao);
      synchronized (framework.lock) {
        framework.daoModuleIds.put(key, moduleId);
      }

      dao =
          Objects.requireNonNull(
              framework.getDao(key), "Dao is null for data type: " + key);

      // The module's container holds the trimming wrapper, while daoCache keeps the unwrapped DAO.
      daoContainer.daoMap.put(key, new TrimmingDao<>(dao));
    }
  }

  public void register(Collection<? extends DaoKeyFactory> types) {
    registerDataTypes(types);
  }

  public void registerTables(Collection<? extends DaoKeyFactory> types) {
    registerDataTypes(types);
  }

  public void setTables(Collection<? extends DaoKeyFactory> types) {
    registerDataTypes(types);
  }

  public void registerDaos(Collection<? extends DaoKeyFactory> types) {
    registerDataTypes(types);
  }

  public void registerDaoKeys(Collection<? extends DaoKeyFactory> types) {
    registerDataTypes(types);
  }

  public void addAll(Collection<? extends DaoKeyFactory> types) {
    registerDataTypes(types);
  }
}
