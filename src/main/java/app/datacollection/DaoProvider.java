/*
 * Looks up the data access object registered for a data key.
 */
package app.datacollection;

import com.j256.ormlite.dao.Dao;

import model.BaseModel;
import storage.DaoKeyFactory;

public interface DaoProvider {
    <T extends BaseModel, ID> Dao<T, ID> getDao(DaoKeyFactory<T> dataKey);
}
