/*
 * Maps data keys to registered data access objects and serves them through getDao. EMPTY is a
 * shared instance whose getDao rejects every lookup and whose registeredTypes is always empty.
 */
package app.datacollection;

import com.j256.ormlite.dao.Dao;

import model.BaseModel;
import storage.DaoKeyFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Container for data object provider.
 */
public class DaoContainer implements DaoProvider {
    /**
     * Shared placeholder: both of its overrides ignore any entries put into its daoMap.
     */
    public static final DaoContainer EMPTY = new EmptyDaoContainer();

    public final Map<DaoKeyFactory<? extends BaseModel>, Dao<? extends BaseModel, ?>> daoMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseModel, ID> Dao<T, ID> getDao(DaoKeyFactory<T> key) {
        // A key with no entry makes requireNonNull throw NullPointerException, with the key in the
        // message. The cast does not check the ID type parameter.
        return Objects.requireNonNull((Dao<T, ID>) daoMap.get(key), "Unknown data type: " + key);
    }

    /**
     * Data object.
     *
     * @return registered data objects
     */
    public Set<DaoKeyFactory<? extends BaseModel>> registeredTypes() {
        return Collections.unmodifiableSet(daoMap.keySet());
    }

    @Override
    public String toString() {
        return "DaoContainer{map=" + daoMap + '}';
    }

    public static class EmptyDaoContainer extends DaoContainer {

        @Override
        public <T extends BaseModel, ID> Dao<T, ID> getDao(DaoKeyFactory<T> key) {
            throw new IllegalArgumentException();
        }

        @Override
        public Set<DaoKeyFactory<? extends BaseModel>> registeredTypes() {
            return Collections.emptySet();
        }
    }
}
